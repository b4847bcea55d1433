/*
 * Robolectric tests of ImageLoader over Glide. setUp writes two square PNGs, a.png at 8 px and
 * b.png at 16 px, plus contacts.json and quickdial.json, into the files dir. Bitmap loads are
 * checked by their width, and preview loads by their success flag and the drawable left in the
 * ImageView. await polls a result list while draining the main looper, so results from Glide's
 * threads can post back.
 */
package cz.dorvezo.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Size;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import cz.dorvezo.gui.R;
import cz.dorvezo.imageloader.transform.Circular;
import cz.dorvezo.imageloader.transform.Rounded;
import cz.dorvezo.imageloader.transform.Transform;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.StreamParty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ImageLoader mLoader = new ImageLoader(Glide.with(mContext));

    @Before
    public void setUp() throws Exception {
        png("a.png", 8);
        png("b.png", 16);
        // c1 is a phone contact with small photo a.png and large photo b.png; c2 has another
        // source, and no avatar is expected for it.
        write("contacts.json", "[{id:'c1',source:'contacts',numbers:['+420 111'],photo:'a.png',largePhoto:'b.png'},{id:'c2',source:'other',photo:'a.png'}]");
        // Quick dial q1 for number 222 points to file a with extension png.
        write("quickdial.json", "[{id:'q1',number:'222',fileId:'a',fileExt:'png'}]");
    }

    @Test
    public void bitmaps() throws Exception {
        ContactId c1 = new ContactId("contacts", "c1");
        assertSize(8, l -> mLoader.loadContactAvatar(c1, false, l));
        assertSize(16, l -> mLoader.loadContactAvatar(c1, true, l));
        // The quick-dial avatar comes back at 64 px, or 320 px when large, although its file is 8
        // px.
        assertSize(64, l -> mLoader.loadQuickDialAvatar("q1", false, l));
        assertSize(320, l -> mLoader.loadQuickDialAvatar("q1", true, l));
        assertNull(avatar(l -> mLoader.loadContactAvatar(new ContactId("other", "c2"), false, l)));

        // Parties are matched by number: +420111 finds c1 despite its spaces, 222 finds q1, and
        // 999 finds nothing.
        assertSize(8, l -> mLoader.loadStreamPartyAvatar(party("+420111"), false, l));
        assertSize(320, l -> mLoader.loadStreamPartyAvatar(party("222"), true, null, l));
        // A notification avatar for the quick-dial party is 40 px.
        assertSize(40, l -> mLoader.loadNotificationAvatar(party("222"), true, l));
        assertNull(avatar(l -> mLoader.loadStreamPartyAvatar(party("999"), false, l)));

        List<Drawable[]> got = new ArrayList<>();
        mLoader.loadEventStreamDrawables(new EventStream(party("222"), party("+420111")), got::add);
        // The drawables come in party order: the quick-dial one at 64 px, then the contact one at
        // 8 px.
        assertEquals(64, await(got)[0].getIntrinsicWidth());
        assertEquals(8, got.get(0)[1].getIntrinsicWidth());

        Uri uri = Uri.fromFile(file("b.png"));
        assertSize(16, l -> mLoader.loadImage(uri, null, l));
        List<Bitmap> worker = new CopyOnWriteArrayList<>();
        // Called off the main thread; the copy-on-write list lets the test thread read what the
        // worker adds.
        new Thread(() -> worker.add(mLoader.loadImageInWorker(uri, new Size(16, 16)))).start();
        assertEquals(16, await(worker).getWidth());
    }

    @Test
    public void previews() throws Exception {
        write("g.gif", "GIF89a\1\0\1\0\200\0\0\0\0\0\377\377\377,\0\0\0\0\1\0\1\0\0\2\2D\1\0;");
        write("v.mp4", "video");
        write("t.txt", "text");
        // Invalid image data is rejected from here on, so t.txt fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Drawable placeholder = mContext.getDrawable(R.drawable.ic_play_arrow_24px);

        // A PNG with a rounded transform and a GIF with a circular one both succeed, the GIF
        // staying a GifDrawable; the text file reports failure.
        preview("a.png", placeholder, new Rounded(2), true);
        assertTrue(preview("g.gif", null, new Circular(), true) instanceof GifDrawable);
        preview("t.txt", placeholder, new Circular(), false);

        // A newer preview into the same view cancels the one still loading.
        final ImageView view = new ImageView(mContext);
        final List<String> got = new ArrayList<>();
        // Both loads target one view: only the second listener fires, and the view ends up with
        // the 16 px b.png.
        mLoader.loadPreview(file("a.png"), null, view, null, null, (v, ok) -> got.add("a.png"));
        mLoader.loadPreview(file("b.png"), null, view, null, null, (v, ok) -> got.add("b.png"));
        await(got);
        // The extra wait and drain give a late first result the chance to appear before the test
        // asserts it did not.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("b.png"), got);
        assertEquals(16, view.getDrawable().getIntrinsicWidth());
        // Every file descriptor is now the video.
        DataSource.setFileDescriptorTransform((fd, offset) -> "video");
        // Registers a 50 by 40 frame for that source, so the mp4 preview is a drawable 50 wide.
        ShadowMediaMetadataRetriever.addFrame("video", -1, Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888));
        assertEquals(50, preview("v.mp4", null, null, true).getIntrinsicWidth());
    }

    private Drawable preview(String name, Drawable placeholder, Transform<Bitmap> transform, boolean success) throws Exception {
        List<Boolean> got = new ArrayList<>();
        ImageView view = new ImageView(mContext);
        mLoader.loadPreview(file(name), placeholder, view, null, transform, (v, ok) -> got.add(ok));
        assertEquals(name, success, await(got));
        return view.getDrawable();
    }

    private static StreamParty party(String number) {
        StreamParty party = new StreamParty(number);
        party.match(null);
        return party;
    }

    private void assertSize(int px, Consumer<ImageLoader.BitmapLoadListener> load) throws Exception {
        assertEquals(px, avatar(load).getWidth());
    }

    private Bitmap avatar(Consumer<ImageLoader.BitmapLoadListener> load) throws Exception {
        List<Bitmap> got = new ArrayList<>();
        load.accept(got::add);
        return await(got);
    }

    private static <T> T await(List<T> got) throws Exception {
        // Up to 200 rounds of draining with 10 ms sleeps, about two seconds. If the list is still
        // empty, get(0) throws IndexOutOfBoundsException.
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return got.get(0);
    }

    private File file(String name) {
        return new File(mContext.getFilesDir(), name);
    }

    private void write(String name, String text) throws Exception {
        // ISO-8859-1 turns each char into exactly one byte, so escapes in the text become raw
        // bytes.
        Files.write(file(name).toPath(), text.getBytes("ISO-8859-1"));
    }

    private void png(String name, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
