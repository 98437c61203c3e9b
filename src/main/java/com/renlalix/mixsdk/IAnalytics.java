/*
 * Analytics plugin contract for game events: level progress, tasks, item buy, use and bonus, login
 * state and payments. PLUGIN_TYPE 5 sets it apart from the other plugin interfaces' type codes.
 */
package com.renlalix.mixsdk;

public interface IAnalytics extends IPlugin {

    int PLUGIN_TYPE = 5;

    void startLevel(String level);

    void finishLevel(String level);

    void failLevel(String level);

    void levelup(int level);

    void startTask(String taskId, String taskType);

    void finishTask(String taskId);

    void failTask(String taskId);

    void buy(String item, int count, double price);

    void use(String item, int count, double price);

    void bonus(String item, int count, double price, int source);

    void login(String userId);

    void logout();

    void pay(String item, double amount, int source);

    void payRequest(String orderId, String item, double amount, String currency);

}
