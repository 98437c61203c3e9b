package com.fendatro.demo.eventbus;

/** 网页要求退出登录 */
public class AccountChangeLogoutEvent {
}
