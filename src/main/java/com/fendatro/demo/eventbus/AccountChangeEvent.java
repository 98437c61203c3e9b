package com.fendatro.demo.eventbus;

/** 切换账号 */
public class AccountChangeEvent {
}
