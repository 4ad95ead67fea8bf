package com.solsatra.android.ANMP.GloftA8HMD.iab.utils;

/** Device information; GMPHelper only constructs it. */
public class Device
{
}
