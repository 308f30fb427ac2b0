/*
 * Maps animation resource names to integer IDs that code uses to refer to animations. Every value
 * has the high bytes 0x7f04, and the low 16 bits number the entries from 0x0000 to 0x000b.
 */
package com.qihoo.mkiller;

public final class R$anim {

	/**
	 * Each field is a compile-time constant, so callers inline its value and pick up a changed
	 * value only when recompiled.
	 */
	public static final int av_common_activity_push_right_in         = 0x7f040000;
	
	public static final int av_common_activity_push_right_out        = 0x7f040001;
	
	public static final int av_common_data_loading_rotate            = 0x7f040002;
	
	public static final int av_common_fragment_push_left_in          = 0x7f040003;
	
	public static final int av_common_fragment_push_left_out         = 0x7f040004;
	
	public static final int av_common_fragment_push_right_in         = 0x7f040005;
	
	public static final int av_common_fragment_push_right_out        = 0x7f040006;
	
	public static final int data_loading_rotate                      = 0x7f040007;
	
	public static final int grow_from_topright_to_bottomleft         = 0x7f040008;
	
	public static final int push_left_in                             = 0x7f040009;
	
	public static final int push_left_out                            = 0x7f04000a;
	
	public static final int shrink_from_bottomright_to_topleft       = 0x7f04000b;
}
