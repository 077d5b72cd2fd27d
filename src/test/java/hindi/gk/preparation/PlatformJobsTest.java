package hindi.gk.preparation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.android.gms.common.util.ClientLibraryUtils;

import hindi.gk.preparation.ExamTest.AesPasswordDecryptor;

import java.nio.charset.StandardCharsets;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The public helpers nothing in the app calls: the AES decryptor and the stopped-package check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformJobsTest {

    @Test
    public void decryptsWithTheKeyOfItsPasswordOnly() throws Exception {
        AesPasswordDecryptor decryptor = new AesPasswordDecryptor();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(decryptor.deriveKey("पासवर्ड").getEncoded(), "AES"));
        byte[] sealed = cipher.doFinal("सामान्य ज्ञान".getBytes(StandardCharsets.UTF_8));
        assertEquals("सामान्य ज्ञान", new String(decryptor.decrypt(decryptor.deriveKey("पासवर्ड"), sealed), StandardCharsets.UTF_8));
        assertThrows(BadPaddingException.class, () -> decryptor.decrypt(decryptor.deriveKey("password"), sealed));
    }

    @Test
    public void tellsAStoppedPackage() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo stopped = new PackageInfo();
        stopped.packageName = "com.example.stopped";
        stopped.applicationInfo = new ApplicationInfo();
        stopped.applicationInfo.packageName = stopped.packageName;
        stopped.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
        shadowOf(context.getPackageManager()).installPackage(stopped);
        assertTrue(ClientLibraryUtils.isPackageStopped(context, "com.example.stopped"));
        assertFalse(ClientLibraryUtils.isPackageStopped(context, context.getPackageName()));
        assertFalse(ClientLibraryUtils.isPackageStopped(context, "com.example.unknown"));
    }
}
