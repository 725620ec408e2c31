package com.selsaria.common.security;

import android.content.Context;
import android.os.Build;

import java.nio.ByteBuffer;

/**
 * 
 * This class is used for invoking the native methods provided by RingSecurity library.
 * 
 */
public final class NativeSecure {
    /**This native method is used for integrity checking.
     * Return : the detection value.
     *         
     * @param context : Android Context
     * @param base    : initial value
     * @param output  : second detection parameter
     *                  
     */
    public static native int detect(Context context, int base, int output);
    
    /**This native method is used for generating a CDKey from initial parameters.
     * Return : 0 on success, otherwise an error code.
     *         
     * @param context : Android Context
     * @param new_id  : initial value ptr
     * @param id      : identity data
     * @param pwd     : the generated CDKey is written here
     */
    public static native int generateCDKey(Context context, ByteBuffer new_id, ByteBuffer id, ByteBuffer pwd);
    
    /**This native method is used for encrypting data.
     * Return : 0 on success, otherwise an error code.
     *         
     * @param context : Android Context
     * @param id      : initial value ptr
     * @param data    : original data
     * @param encoding  : return the encrypted data.
     */
    public static native int encryptData(Context context, ByteBuffer id, ByteBuffer data, ByteBuffer encoding);
    
    /**This native method is used for decrypting data.
     * Return : 0 on success, otherwise an error code.
     *         
     * @param context : Android Context
     * @param id      : initial value ptr
     * @param encodeData    : encoded data
     * @param data  : return the original data.
     */
    public static native int decryptData(Context context, ByteBuffer id, ByteBuffer encodeData, ByteBuffer data);
    /**This method is used to certificate CDKey.
     * Return : 0 on success, otherwise an error code.
     *         
     * @param context : Android Context
     * @param ptr_usr_id : initial value ptr
     * @param registCDKey : registered CDKey
     */
    public static native int certificationCDKey(Context context, ByteBuffer ptr_usr_id, ByteBuffer registCDKey);
    
    /**This method is used to get security profile.
     *         
     * @param context : Android Context
     * @param filename : name of profile
     * @param profile : the result of profile to be filled here 
     */
    public static native int getProfile(Context context, String filename, ByteBuffer profile);
    
    /**This method is used to save security profile.
     *         
     * @param context : Android Context
     * @param filename : name of profile
     * @param profile : profile content 
     */
    public static native int saveProfile(Context context, String filename, ByteBuffer profile);
    
    /**This method is used to decrypt CDKey.
     * Return : 0 on success, otherwise an error code.
     *         
     * @param context : Android Context
     * @param input : encrypted CDKey
     * @param output : the decrypted CDKey is written here 
     */
    public static native int decryptCDKey(Context context, ByteBuffer input, ByteBuffer output);
    
    /**This method is used to encrypt CDKey.
     * Return : 0 on success, otherwise an error code.
     *         
     * @param context : Android Context
     * @param input : CDKey to be encrypted
     * @param output : the encrypted CDKey is written here 
     */
    public static native int encryptCDKey(Context context, ByteBuffer input, ByteBuffer output);
    
    /**This method is used to generate checksum of the given data.
     * Return : the checksum.
     *         
     * @param context : Android Context
     * @param data : data that requires generating checksum
     */
    public static native int genCheckSum(Context context, ByteBuffer data);
    
    /**This method is used to generate CRC16 of the given data.
     * Return : the CRC16 value.
     *         
     * @param context : Android Context
     * @param data : data that requires generating CRC16
     */
    public static native int genCrc16(Context context, ByteBuffer data);
    
    /**
     * Load the RingSecurity libraries; API 17 and above use the 4.4 build together
     * with the shared GNU STL library.
     */
    public static void loadLibs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("RingSecurity_4.4");            
        } else {
            System.loadLibrary("RingSecurity");
        }
    }
}
