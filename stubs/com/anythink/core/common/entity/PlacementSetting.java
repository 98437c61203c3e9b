// Stand-in for the TopOn core's placement setting (the ad SDK and its server are not rebuilt); T is the
// format's own setting, which nothing here reads.
package com.anythink.core.common.entity;

public class PlacementSetting<T> {
}
