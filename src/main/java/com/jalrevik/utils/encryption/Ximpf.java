/*
 * Builds a Base64 token: two marker bytes, three XOR-mixed ints and the device UUID bytes, then a
 * check value taken from the digest of the first 30 bytes. The ints carry an OS version code, an
 * app version code and the Unix time in seconds. The mixing reverses: mixedTS^mixedPV gives ts,
 * mixedCV^ts gives cv, and mixedPV^cv gives pv.
 */
package com.jalrevik.utils.encryption;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.seltatix.anxinxueche.xueyuanduan.base.AXApplication;
import com.jalrevik.utils.Tools;

import java.nio.ByteBuffer;
import java.util.Random;

public class Ximpf {
    public static String getX_IMPF()
    {
        // Sized for 4-byte ints and a 32-hex-digit UUID: 2+12+16 = 30 bytes, plus 8 check bytes;
        // longer input throws BufferOverflowException.
        ByteBuffer bb = ByteBuffer.allocate(38);

        byte[] header = new byte[2];
        header[0] = ByteExUtils.int2OneByte('A');
        header[1] = ByteExUtils.int2OneByte('M');
        bb.put(header);


        int pv = getPV(getDeviceInfo());

        int cv = getPV(getVersionName() + "");

        int ts = (int)(System.currentTimeMillis()/1000);

        int mixedPV = pv ^ cv;
        int mixedCV = cv ^ ts;
        int mixedTS = ts ^ mixedPV;

        byte[] arrayPV = ByteExUtils.int2Bytes(mixedPV);
        byte[] arrayCV = ByteExUtils.int2Bytes(mixedCV);
        byte[] arrayTS = ByteExUtils.int2Bytes(mixedTS);

        bb.put(arrayPV);
        bb.put(arrayCV);
        bb.put(arrayTS);

        String uuid = Tools.getDeviceUUID();

        Log.i("UUID", uuid);

        byte[] aFuuid = getUUIDByte(uuid);
        bb.put(aFuuid);

        // Absolute get(i) leaves the position alone, so the check bytes go right after the UUID.
        byte[] temp = new byte[30];

        for(int i=0; i<30; i++)
        {
            temp[i] = bb.get(i);
        }

        String md5_30Byte = MD5Utils.getMD5Str(temp);
        // A 32-character digest loses 8 characters at each end, leaving 16 hex digits that become
        // the last 8 bytes.
        md5_30Byte = md5_30Byte.substring(8, md5_30Byte.length() - 8);

        byte[] fuuid = getUUIDByte((new StringBuffer(md5_30Byte)).reverse().toString());
        bb.put(fuuid);

        return new String(Base64.encode(bb.array(), Base64.DEFAULT));
    }

    public static String getVersionName() {
        String version = "";
        PackageManager pkm = AXApplication.getXCApplication().getPackageManager();
        try {
            PackageInfo pi = pkm.getPackageInfo(AXApplication.getXCApplication().getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private static String getDeviceInfo()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * Two hex digits per byte, so "ff" becomes (byte) -1; an odd last digit is ignored and a
     * non-hex pair throws.
     */
    public static byte[] getUUIDByte(String uuid) {
        int length = uuid.length() / 2;
        byte[] uuidByte = new byte[length];
        for (int i = 0; i < length; i++) {
            int buffer = Integer.valueOf(uuid.substring(i * 2, (i + 1) * 2), 16);
            uuidByte[i] = (byte) buffer;
        }
        return uuidByte;
    }

    /**
     * Pads to three dot-separated parts, so "7.1" gives 7, 1, 0; extra parts are ignored, and an
     * empty or non-numeric part throws. The random y makes each call's result differ.
     */
    private static int getPV(String transData){
        String[] parts = transData.split("\\.");

        if(parts.length<3){
            String[] padded = {"0","0","0"};
            for(int i =0;i<parts.length;i++){
                padded[i] = parts[i];
            }
            parts = padded;
        }

        int[] iData = new int[parts.length];

        for(int i =0;i<parts.length;i++){
            iData[i] = Integer.parseInt(parts[i]);
        }

        int y = new Random().nextInt(255);

        // Three version parts XOR'ed with a random byte, followed by that byte
        int p = (iData[0]^y)<<24;
        p = p|((iData[1]^y)<<16);
        p = p|((iData[2]^y)<<8);
        p = p|y;

        return p;
    }

}
