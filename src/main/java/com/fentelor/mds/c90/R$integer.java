/*
 * Holds five int constants with the consecutive values 0x7f080000 to 0x7f080004. Their upper half,
 * 0x7f08, means none of them can equal any 0x7f0b value in R$id.
 */
package com.fentelor.mds.c90;

public final class R$integer {
    public static final int default_circle_indicator_orientation=0x7f080000;
    public static final int default_title_indicator_footer_indicator_style=0x7f080001;
    public static final int default_title_indicator_line_position=0x7f080002;
    public static final int default_underline_indicator_fade_delay=0x7f080003;
    public static final int default_underline_indicator_fade_length=0x7f080004;
}
