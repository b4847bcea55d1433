package cz.dorvezo.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Size;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import cz.dorvezo.imageloader.transform.Circular;
import cz.dorvezo.imageloader.transform.Rounded;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.StreamParty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ImageLoader mLoader = new ImageLoader(Glide.with(mContext));

    @Before
    public void setUp() throws IOException {
        png("a.png", 8);
        png("b.png", 16);
        write("contacts.json", "[{id:'c1',source:'contacts',displayName:'Ann',numbers:['+420 111'],photo:'a.png',largePhoto:'b.png'},"
                + "{id:'c2',source:'other',photo:'a.png'}]");
        write("quickdial.json", "[{id:'q1',displayName:'Bob',number:'222',fileId:'a',fileExt:'png'}]");
    }

    @Test
    public void avatarsHaveTheirSizes() throws Exception {
        assertSize(8, l -> mLoader.loadContactAvatar(new ContactId("contacts", "c1"), false, l));
        assertSize(16, l -> mLoader.loadContactAvatar(new ContactId("contacts", "c1"), true, l));
        assertSize(64, l -> mLoader.loadQuickDialAvatar("q1", false, l));
        assertSize(320, l -> mLoader.loadQuickDialAvatar("q1", true, l));
        assertNull(avatar(l -> mLoader.loadContactAvatar(new ContactId("other", "c2"), false, l)));

        assertSize(8, l -> mLoader.loadStreamPartyAvatar(party("+420111"), false, l));
        assertSize(320, l -> mLoader.loadStreamPartyAvatar(party("222"), true, null, l));
        assertSize(40, l -> mLoader.loadNotificationAvatar(party("222"), true, l));
        assertNull(avatar(l -> mLoader.loadStreamPartyAvatar(party("999"), false, l)));
    }

    @Test
    public void eventStreamGivesPartiesDrawables() throws Exception {
        final List<Drawable[]> got = new ArrayList<>();
        mLoader.loadEventStreamDrawables(new EventStream(party("222"), party("+420111")), got::add);
        final Drawable[] drawables = await(got);
        assertEquals(64, drawables[0].getIntrinsicWidth());
        assertEquals(8, drawables[1].getIntrinsicWidth());
    }

    private static StreamParty party(String number) {
        final StreamParty party = new StreamParty(number);
        party.match(null);
        return party;
    }

    @Test
    public void imagesLoad() throws Exception {
        final Uri uri = Uri.fromFile(file("b.png"));
        assertEquals(16, avatar(l -> mLoader.loadImage(uri, null, l)).getWidth());
        final FutureTask<Bitmap> worker = new FutureTask<>(() -> mLoader.loadImageInWorker(uri, new Size(16, 16)));
        new Thread(worker).start();
        for (int i = 0; i < 200 && !worker.isDone(); i++) {
            idle();
        }
        assertEquals(16, worker.get().getWidth());
    }

    @Test
    public void previewsReachTheView() throws Exception {
        Files.write(file("g.gif").toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1,
                ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'});
        write("v.mp4", "video");
        write("t.txt", "text");
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        final Drawable placeholder = new BitmapDrawable(mContext.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        ImageView view = preview("a.png", placeholder, new Rounded(2), true);
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertTrue(preview("g.gif", null, new Circular(), true).getDrawable() instanceof GifDrawable);
        preview("t.txt", placeholder, new Circular(), false);
        // Every file descriptor now stands for the video, whose frame the retriever gives.
        DataSource.setFileDescriptorTransform((fd, offset) -> "video");
        ShadowMediaMetadataRetriever.addFrame("video", -1, Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888));
        assertEquals(50, ((BitmapDrawable) preview("v.mp4", null, null, true).getDrawable()).getBitmap().getWidth());
    }

    private ImageView preview(String name, Drawable placeholder, cz.dorvezo.imageloader.transform.Transform<Bitmap> transform,
                              boolean success) throws Exception {
        final List<Boolean> got = new ArrayList<>();
        final ImageView view = new ImageView(mContext);
        mLoader.loadPreview(file(name), placeholder, view, null, transform, (v, ok) -> got.add(ok));
        assertEquals(name, success, await(got));
        return view;
    }

    private void assertSize(int px, Consumer<ImageLoader.BitmapLoadListener> load) throws Exception {
        final Bitmap bitmap = avatar(load);
        assertEquals(px, bitmap.getWidth());
        assertEquals(px, bitmap.getHeight());
    }

    private Bitmap avatar(Consumer<ImageLoader.BitmapLoadListener> load) throws Exception {
        final List<Bitmap> got = new ArrayList<>();
        load.accept(got::add);
        return await(got);
    }

    private static <T> T await(List<T> got) throws InterruptedException {
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            idle();
        }
        return got.get(0);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    private File file(String name) {
        return new File(mContext.getFilesDir(), name);
    }

    private void write(String name, String text) throws IOException {
        Files.write(file(name).toPath(), text.getBytes());
    }

    private void png(String name, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
