/*
 * Push plugin contract with type code 3: starting and stopping push, scheduling a notification,
 * and managing tags and aliases.
 */
package com.renlalix.mixsdk;

public interface IPush extends IPlugin {

    int PLUGIN_TYPE = 3;

    void startPush();

    void stopPush();

    void scheduleNotification(String message);

    void addTags(String... tags);

    void removeTags(String... tags);

    void addAlias(String alias);

    void removeAlias(String alias);
}
