/*
 * Base for the plugin interfaces; callers can ask by name whether a plugin implements a method
 * before calling it.
 */
package com.renlalix.mixsdk;

public interface IPlugin {

    boolean isSupportMethod(String methodName);

}
