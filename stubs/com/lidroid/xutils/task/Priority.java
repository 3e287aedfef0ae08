// Stand-in for xUtils 2 Priority: task priority, highest first.
package com.lidroid.xutils.task;

public enum Priority { UI_TOP, UI_NORMAL, UI_LOW, DEFAULT, BG_TOP, BG_NORMAL, BG_LOW }
