package com.renlalix.mixsdk;

/**
 * One product of a channel's product query, handed to the game through onProductQueryResult.
 */
public class ProductQueryResult {
}
