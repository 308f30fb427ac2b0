/*
 * Names the numeric error codes a RespondMessage can carry: the static fields hold the values 0
 * through 9, and getStringValue maps a value back to its field's name, for example for logging.
 */
package com.qihoo.mkiller.proto.dns;

public class RespondMessage$ErrorCode
{
    public static int kOK = 0;
    public static int kNotFound = 1;
    public static int kRequestDataError = 2;
    public static int kVKFailed = 3;
    public static int kRequestPackageTooLarge = 4;
    public static int kServerInternalError = 5;
    public static int kPCSlimitError = 6;
    public static int kLastMonthInfo = 7;
    public static int kRejected = 8;
    public static int kDisableVersion = 9;

    /**
     * The switch matches literal numbers, not the static fields, so reassigning a non-final field
     * does not change its result. For example, 4 gives "kRequestPackageTooLarge", while any value
     * outside 0 to 9, such as -1 or 10, gives the empty string.
     */
    public static String getStringValue(int value){
        String s = "";
        switch(value){
            case 0:
                s = "kOK";
                break;
            case 1:
                s = "kNotFound";
                break;
            case 2:
                s = "kRequestDataError";
                break;
            case 3:
                s = "kVKFailed";
                break;
            case 4:
                s = "kRequestPackageTooLarge";
                break;
            case 5:
                s = "kServerInternalError";
                break;
            case 6:
                s = "kPCSlimitError";
                break;
            case 7:
                s = "kLastMonthInfo";
                break;
            case 8:
                s = "kRejected";
                break;
            case 9:
                s = "kDisableVersion";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }
}
