/*
 * Robolectric tests for the SendImproveMsgActivity feedback form, run against a local AppServer
 * that receives the app's plain HTTP traffic as a proxy. setUp starts the server and sets the
 * proxy system properties before it creates the activity, and tearDown stops the server and clears
 * the properties so later tests are not routed through it. The tests cover a full submission with
 * an attached gallery image, the required-field checks, and a failed connection. The server's
 * messages and uploads lists are what the assertions read afterwards.
 */
package hari.haran.Fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.gotev.uploadservice.UploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Map;

import hari.haran.Activity.SendImproveMsgActivity;
import hari.haran.R;
import hari.haran.Wait;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SendImproveMsgActivityFragmentTest {
    private AppServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The port is given as 0, and the port actually in use is read back with getPort for the
        // proxy setting.
        server = new AppServer(0);
        // http.proxyHost and http.proxyPort are standard JVM properties, so plain HTTP requests
        // made through the platform URL stack go to the loopback server.
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        activity = Robolectric.setupActivity(SendImproveMsgActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
        // The properties are cleared so that other tests in the same JVM do not send requests to a
        // stopped proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * taskName holds the email and predessor holds the message, as the validation test's error
     * assertions confirm.
     */
    private void fill(String email, String message) {
        ((EditText) activity.findViewById(R.id.taskName)).setText(email);
        ((EditText) activity.findViewById(R.id.predessor)).setText(message);
    }

    @Test
    public void messageAndImageReachTheServerAndThanksShow() throws Exception {
        // The gallery hands back a media URI; the media store maps its id to a file on disk.
        final File image = File.createTempFile("bus", ".jpg");
        // A three-byte file is enough, because the test only compares the bytes the server
        // received with these bytes.
        image.deleteOnExit();
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // The fake "media" provider ignores its arguments and always returns one row whose _data
        // column is the temp file's path, which the activity then shows in text_file_name.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data"});
                c.addRow(new Object[]{"image:42", image.getPath()});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // The same three bytes are registered for the picked URI, in case the activity opens the
        // URI as a stream.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));

        fill("rider@example.com", "Add night buses");
        activity.findViewById(R.id.fab_image).performClick();
        // The fab_image click is expected to start an activity for result, and that chooser
        // receives RESULT_OK with the picked media URI as data.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(image.getPath(), ((TextView) activity.findViewById(R.id.text_file_name)).getText().toString());

        activity.findViewById(R.id.submit_message).performClick();
        // Robolectric records started services without running them, so UploadService is built
        // from the recorded intent and started by hand.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);

        final TextView title = (TextView) activity.findViewById(R.id.title);
        // Waits for both the thanks title and exactly one upload on the server, because the
        // message and the image are separate requests.
        Wait.until(() -> title.getText().toString().equals("Thanks for writing to us!!!") && server.uploads.size() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.edittest_ll).getVisibility());
        assertArrayEquals(new String[]{"rider@example.com", "Add night buses"}, server.messages.get(0));
        Map<String, Object> parts = server.uploads.get(0);
        // The multipart "image" part must carry the file's three bytes, and the "name" field must
        // carry the literal "name".
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) parts.get("image"));
        assertEquals("name", parts.get("name"));
    }

    @Test
    public void emptyEmailThenEmptyMessageGetThePromptAndNothingIsSent() {
        // With both fields empty, only the email field gets an error, which shows that the checks
        // stop at the first empty field.
        fill("", "");
        activity.findViewById(R.id.submit_message).performClick();
        assertEquals("This field is required", ((EditText) activity.findViewById(R.id.taskName)).getError());
        assertNull(((EditText) activity.findViewById(R.id.predessor)).getError());
        fill("rider@example.com", "");
        activity.findViewById(R.id.submit_message).performClick();
        assertEquals("This field is required", ((EditText) activity.findViewById(R.id.predessor)).getError());
        // No dialog was shown at any point, so neither invalid attempt went on to send.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noConnectionShowsItsMessage() {
        // With the server stopped, the proxy connection fails, and the activity shows its failure
        // title and hides the form as it does on success.
        server.stop();
        fill("rider@example.com", "Add night buses");
        activity.findViewById(R.id.submit_message).performClick();
        final TextView title = (TextView) activity.findViewById(R.id.title);
        Wait.until(() -> title.getText().toString().equals("Oops, Something went Wrong...!"));
        assertEquals(View.GONE, activity.findViewById(R.id.edittest_ll).getVisibility());
    }
}
