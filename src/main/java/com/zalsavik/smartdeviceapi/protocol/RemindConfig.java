/*
 * Maps reminder settings to and from one 64-bit word. Seven switches sit in bits 63 down to 57,
 * ntfAmount in bits 48 to 55, antilostDelay in 40 to 47, antilostCount in 32 to 39 and remindCount
 * in the low 32 bits. Bit 56 is neither read nor set.
 */
package com.zalsavik.smartdeviceapi.protocol;

public class RemindConfig
{
    /** Power switch */
    public boolean power;
    /** Notification Power switch */
    public boolean notificationPower;
    /** Anti-Lost switch */
    public boolean antilostPower;
    /**
     * Holds an unsigned byte from the word, so values above 127 appear negative here; 200 reads as
     * -56.
     */
    public byte antilostDelay;
    public byte antilostCount;
    /** Emergency REMIND Power switch */
    public boolean emergencyPower;
    /** Sedentary REMIND Power switch */
    public boolean sedentaryPower;
    /** Remind Vibrate off switch */
    public boolean vibrateOff;
    /** Remind Flash switch */
    public boolean flashOff;
    public byte ntfAmount;
    /**
     * Holds all 32 low bits, so a count above 2147483647 reads as negative.
     */
    public int remindCount;

    public static RemindConfig fromLong(long config)
    {
        RemindConfig result = new RemindConfig();
        // Each switch is a single bit tested against its own mask.
        result.power = (config & 0x8000000000000000l) == 0x8000000000000000l;
        result.notificationPower = (config & 0x4000000000000000l) == 0x4000000000000000l;
        result.antilostPower = (config & 0x2000000000000000l) == 0x2000000000000000l;
        // The byte fields are masked before shifting down, so the sign of the long cannot leak
        // into them.
        result.antilostDelay = (byte) ((config & 0x0000FF0000000000l) >> 40);
        result.antilostCount = (byte) ((config & 0x000000FF00000000l) >> 32);
        result.emergencyPower = (config & 0x1000000000000000l) == 0x1000000000000000l;
        result.sedentaryPower = (config & 0x0800000000000000l) == 0x0800000000000000l;
        result.vibrateOff = (config & 0x0400000000000000l) == 0x0400000000000000l;
        result.flashOff = (config & 0x0200000000000000l) == 0x0200000000000000l;
        result.ntfAmount = (byte) ((config & 0x00FF000000000000l) >> 48);
        result.remindCount = (int) (config & 0x00000000ffffffffl);
        return result;
    }

    public long toLong()
    {
        // Starts from zero, so bit 56 and every switch left off stay 0.
        long config = 0x0000000000000000l;
        if (power)
        {
            config |= 0x8000000000000000l;
        }
        if (notificationPower)
        {
            config |= 0x4000000000000000l;
        }
        if (antilostPower)
        {
            config |= 0x2000000000000000l;
        }
        if (emergencyPower)
        {
            config |= 0x1000000000000000l;
        }
        if (sedentaryPower)
        {
            config |= 0x0800000000000000l;
        }
        if (vibrateOff)
        {
            config |= 0x0400000000000000l;
        }
        if (flashOff)
        {
            config |= 0x0200000000000000l;
        }
        // Masking with 0xff before the shift undoes the byte's sign extension, so -56 goes back in
        // as 0xC8 and fromLong(toLong()) returns the same fields.
        config |= (antilostDelay & 0x00000000000000ffl) << 40;
        config |= (antilostCount & 0x00000000000000ffl) << 32;
        config |= (ntfAmount & 0x00000000000000ffl) << 48;
        // The int is sign-extended when widened, and the mask keeps only its 32 bits so a negative
        // count cannot set the switch bits.
        config |= (remindCount & 0x00000000ffffffffl);
        // Power on and remindCount 5, with everything else off, gives 0x8000000000000005.
        return config;
    }

    @Override
    public String toString()
    {
        return "SmartRemindConfig [Power=" + power
                + ", SedentaryPower=" + sedentaryPower
                + ", EmergencyPower=" + emergencyPower
                + ", AntilostPower=" + antilostPower
                + ", AntilostDelay=" + antilostDelay
                + ", AntilostCount=" + antilostCount
                + ", NotificationPower=" + notificationPower
                + ", Vibrate_OFF=" + vibrateOff
                + ", Flash_OFF=" + flashOff
                + ", NtfAmount=" + ntfAmount
                + ", RemindCount=" + remindCount + "]";
    }
}
