package app.files;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UriKtTest {

    @Test
    public void fileUriBecomesItsFileAndOtherSchemesAreRefused() {
        File file = new File("/data/user/0/app/files/photo.jpg");
        // Uri.fromFile followed by toFile round-trips the path.
        assertEquals(file, UriKtKt.toFile(Uri.fromFile(file)));
        try {
            UriKtKt.toFile(Uri.parse("content://media/external/images/1"));
            fail("a content uri has no file");
        } catch (IllegalArgumentException expected) {
            // The message is a fixed prefix followed by the full Uri.
            assertEquals("Uri lacks 'file' scheme: content://media/external/images/1", expected.getMessage());
        }
    }
}
