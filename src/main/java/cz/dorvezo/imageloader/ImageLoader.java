/*
 * Wraps a Glide RequestManager to load avatar bitmaps for stream parties, contacts and quick-dial
 * items, and to load preview images into ImageViews. The avatar methods turn a source into a File,
 * get its Uri from FileStorageManager and pass it to loadImage, which reports the bitmap or null
 * to a BitmapLoadListener. Previews go through loadPreviewInternal, which keeps the latest Glide
 * target per ImageView in a weak map so that a newer preview can cancel an older one still
 * running. loadImageInWorker is a blocking variant for background threads, and the load/asBitmap
 * methods hand out raw Glide builders.
 */
package cz.dorvezo.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilterHelper;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.transform.Circular;
import cz.dorvezo.imageloader.transform.Rounded;
import cz.dorvezo.imageloader.transform.Transform;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.quickdial.QuickDialItem;
import cz.dorvezo.softphone.quickdial.QuickDialUtil;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.util.Units;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader
{
    private static final Log LOG = new Log(ImageLoader.class);

    private final RequestManager mGlide;
    /**
     * Maps each ImageView to the Glide target of its most recent preview load. Weak keys let a
     * discarded view and its entry be collected without explicit removal, and each preview call
     * replaces the entry for its view.
     */
    private final Map<ImageView, Target<?>> mPreviewTargets = new WeakHashMap<>();

    /**
     * 40 dp converted to pixels once, when the loader is built, and used as the fixed override
     * size for notification avatars.
     */
    private final int notificationDimensions = (int) Units.dp(40);

    public ImageLoader(final RequestManager glide) {
        mGlide = glide;
    }

    /**
     * Each call creates its own EventStreamDrawableLoader, hands it this loader and the listener,
     * and starts it with load().
     */
    public void loadEventStreamDrawables(final EventStream eventStream, final @NonNull DrawablesLoadListener drawablesLoadListener) {
        new EventStreamDrawableLoader(eventStream, this, drawablesLoadListener).load();
    }

    /**
     * The source comes from party.resolveContactPriority(null). "smartContacts" and "contacts"
     * both load by contact id, "qd" looks up the quick-dial record, and any other value reports
     * null at once. For contacts, bigSize picks the photo file and dimensionPx the override size.
     */
    public void loadStreamPartyAvatar(final StreamParty party, boolean bigSize, @Nullable Integer dimensionPx, final @NonNull BitmapLoadListener bitmapLoadListener) {
        switch (party.resolveContactPriority(null)) {
            case "smartContacts":
            case "contacts": {
                loadContactAvatar(party.contactId, bigSize, dimensionPx, bitmapLoadListener);
                break;
            }
            case "qd": {
                final QuickDialItem item = QuickDialUtil.getStorage().getItem(party.quickDialRecordId);
                if (item != null) {
                    // An explicit dimensionPx takes precedence over bigSize for quick-dial items,
                    // so the int overload is used directly.
                    if (dimensionPx != null) {
                        loadQuickDialAvatar(item, dimensionPx, bitmapLoadListener);
                    } else {
                        loadQuickDialAvatar(item, bigSize, bitmapLoadListener);
                    }
                } else {
                    // A missing quick-dial record still completes the callback with null, so the
                    // caller is not left waiting.
                    bitmapLoadListener.onBitmapLoadFinished(null);
                }
                break;
            }
            default: {
                bitmapLoadListener.onBitmapLoadFinished(null);
                break;
            }
        }
    }

    /**
     * Same dispatch as the overload above, but with no size override: contacts load at their
     * natural size and quick-dial items are sized from bigSize.
     */
    public void loadStreamPartyAvatar(final StreamParty party, boolean bigSize, final @NonNull BitmapLoadListener bitmapLoadListener) {
        switch (party.resolveContactPriority(null)) {
            case "smartContacts":
            case "contacts": {
                loadContactAvatar(party.contactId, bigSize, bitmapLoadListener);
                break;
            }
            case "qd": {
                loadQuickDialAvatar(party.quickDialRecordId, bigSize, bitmapLoadListener);
                break;
            }
            default: {
                bitmapLoadListener.onBitmapLoadFinished(null);
                break;
            }
        }
    }

    public void loadContactAvatar(final ContactId id, final boolean bigSize, final @NonNull BitmapLoadListener bitmapLoadListener) {
        loadContactAvatar(id, bigSize, null, bitmapLoadListener);
    }

    /**
     * Notification avatars always pass notificationDimensions, so quick-dial items ignore bigSize
     * and load at 40 dp, while contacts still use bigSize to choose the large or small photo file.
     */
    public void loadNotificationAvatar(final StreamParty party, final boolean bigSize, final @NonNull BitmapLoadListener bitmapLoadListener) {
        loadStreamPartyAvatar(party, bigSize, notificationDimensions, bitmapLoadListener);
    }

    /**
     * The contact is fetched only when id is non-null and its source passes isValidContactSource.
     * A failed check and a missing record both end in onBitmapLoadFinished(null).
     */
    public void loadContactAvatar(final ContactId id, final boolean bigSize, @Nullable Integer dimension, final @NonNull BitmapLoadListener bitmapLoadListener) {
        Json.Dict contact = null;
        if (id != null && ContactFilterHelper.isValidContactSource(id.source)) {
            contact = Instance.Contacts.get(id);
        }
        if (contact != null) {
            loadContactAvatar(new Contact(contact), bigSize, dimension, bitmapLoadListener);
        } else {
            bitmapLoadListener.onBitmapLoadFinished(null);
        }
    }

    public void loadContactAvatar(final Contact contact, final boolean bigSize, final @NonNull BitmapLoadListener bitmapLoadListener) {
        loadContactAvatar(contact, bigSize, null, bitmapLoadListener);
    }

    /**
     * The File goes to FileStorageManager.getUri, and its result to loadImage, which treats a null
     * Uri as no image.
     */
    public void loadContactAvatar(final Contact contact, final boolean bigSize, @Nullable Integer dimension, final @NonNull BitmapLoadListener bitmapLoadListener) {
        final File photoFile = bigSize ? contact.getLargePhotoPath() : contact.getPhotoPath();

        loadImage(FileStorageManager.getInstance().getUri(photoFile), dimension, bitmapLoadListener);
    }

    public void loadQuickDialAvatar(final String id, final boolean bigSize, final @NonNull BitmapLoadListener bitmapLoadListener) {
        // item is null when the id is unknown; the overload below reports that as a null bitmap.
        final QuickDialItem item = QuickDialUtil.getStorage().getItem(id);

        loadQuickDialAvatar(item, bigSize, bitmapLoadListener);
    }

    public void loadQuickDialAvatar(final QuickDialItem item, final boolean bigSize, final @NonNull BitmapLoadListener bitmapLoadListener) {
        // bigSize uses the full screen width in pixels as the override size; otherwise the
        // dimen_qd_icon resource is converted to pixels and truncated, so 48.5 px becomes 48.
        int dimension = bigSize ? AndroidUtil.getScreenWidth()
                : (int) AndroidUtil.getResources().getDimension(R.dimen.dimen_qd_icon);
        if (item != null) {
            loadQuickDialAvatar(item, dimension, bitmapLoadListener);
        } else {
            bitmapLoadListener.onBitmapLoadFinished(null);
        }
    }
    
    public void loadQuickDialAvatar(final QuickDialItem item, int dimension, final @NonNull BitmapLoadListener bitmapLoadListener) {
        // item must be non-null here. An item whose file id is null or empty reports null without
        // touching storage.
        if (TextUtils.isEmpty(item.getFileId())) {
            bitmapLoadListener.onBitmapLoadFinished(null);
            return;
        }

        final File photoFile = SoftphoneGuiContext.instance().pathFromId(
                item.getFileId(), item.getFileExt());

        loadImage(FileStorageManager.getInstance().getUri(photoFile), dimension, bitmapLoadListener);
    }

    /**
     * Loads a bitmap without disk caching, overriding its size with dimension if given.
     */
    public void loadImage(@Nullable final Uri imageUri, @Nullable Integer dimension,
                          final @NonNull BitmapLoadListener imageLoadListener
    ) {
        // A null Uri completes the callback synchronously on the caller's thread, before any Glide
        // work starts.
        if (imageUri == null) {
            imageLoadListener.onBitmapLoadFinished(null);
        } else {
            // With disk caching off, each load decodes the source again.
            RequestBuilder<Bitmap> requestBuilder = mGlide
                .asBitmap()
                .load(imageUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

            if (dimension != null) {
                // override with one value sets both width and height, giving a square target size.
                requestBuilder = requestBuilder.override(dimension);
            }

            // The anonymous target is not kept anywhere, so nothing in this class cancels it
            // later.
            requestBuilder
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        imageLoadListener.onBitmapLoadFinished(bitmap);
                    }

                    // A cleared request does not call the listener, so it ends with no callback.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        LOG.debug("Failed to load image : " + imageUri);
                        imageLoadListener.onBitmapLoadFinished(null);
                    }
                });
        }
    }

    public @Nullable Bitmap loadImageInWorker(@Nullable final Uri imageUri, @NonNull Size size) {
        // The blocking get() below must not run on the main thread, so a call from there returns
        // null immediately.
        final boolean isExecutedOnUiThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isExecutedOnUiThread) {
            return null;
        }

        // submit sets the requested width and height. Any exception from the load or the wait is
        // logged and turned into null.
        try {
            return mGlide
                .asBitmap()
                .load(imageUri)
                .submit(size.getWidth(), size.getHeight())
                .get();
        } catch (Exception e) {
            LOG.debug("Failed to load image : " + imageUri);
        }
        return null;
    }

    /**
     * Restricts the preview source to a File; the work is shared with the Uri overload in
     * loadPreviewInternal.
     */
    public void loadPreview(final @NonNull File file, final @Nullable Drawable placeholder,
                            final @NonNull ImageView imageView, final @Nullable Size size,
                            final @Nullable Transform<Bitmap> convertTransform,
                            final @NonNull ImageViewLoadListener imageViewLoadListener
    ) {
        loadPreviewInternal(file, placeholder, imageView, size, convertTransform, imageViewLoadListener);
    }

    public void loadPreview(final @NonNull Uri uri, final @Nullable Drawable placeholder,
                            final @NonNull ImageView imageView, final @Nullable Size size,
                            final @Nullable Transform<Bitmap> convertTransform,
                            final @NonNull ImageViewLoadListener imageViewLoadListener
    ) {
        loadPreviewInternal(uri, placeholder, imageView, size, convertTransform, imageViewLoadListener);
    }

    private void loadPreviewInternal(final @NonNull Object imageResource, final @Nullable Drawable placeholder,
                            final @NonNull ImageView imageView, final @Nullable Size size,
                            final @Nullable Transform<Bitmap> convertTransform,
                            final @NonNull ImageViewLoadListener imageViewLoadListener
    ) {
        // Clears any earlier Glide load into this view, and a preview load for it that is still
        // running, before the placeholder is shown, so a slower earlier load does not overwrite it.
        mGlide.clear(imageView);
        // Removing the entry now and putting the new target later keeps at most one tracked target
        // per view.
        final Target<?> earlier = mPreviewTargets.remove(imageView);
        // Only a request that is still running is cleared; a finished one is left alone.
        if (earlier != null && earlier.getRequest() != null && earlier.getRequest().isRunning()) {
            mGlide.clear(earlier);
        }
        if (placeholder != null) {
            // The placeholder gets the same rounded or circular shape as the final image, so the
            // view keeps its shape while loading.
            imageView.setImageDrawable(convertTransform != null ? applyTransform(placeholder, convertTransform) : placeholder);
        }

        // Only File and Uri can be loaded. Any other type reports failure, with the placeholder
        // already shown.
        if (!(imageResource instanceof File || imageResource instanceof Uri)) {
            LOG.debug("Can't load preview for resource  : " + imageResource);
            imageViewLoadListener.onImageViewLoadFinished(imageView, false);
            return;
        }

        // GIFs are detected by a case-sensitive ".gif" name suffix, so "IMAGE.GIF" takes the
        // bitmap path. For a Uri, the name comes from FileUtil.getFileNameFromUri.
        final boolean isGif = imageResource instanceof File ? ((File) imageResource).getName().endsWith(".gif") :
            FileUtil.getFileNameFromUri(AndroidUtil.getContext(), (Uri) imageResource).endsWith(".gif");
        // Videos are recognised by MIME type. They load through the bitmap branch and get a play
        // overlay there.
        final boolean isVideo = MediaType.fromMimeType(imageResource instanceof File ? MediaUtils.getMimeType((File) imageResource) : MediaUtils.getMimeType((Uri) imageResource)) == MediaType.VIDEO;

        // Unlike loadImage, previews cache both source and transformed results on disk.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        if (convertTransform != null) {
            // The transform's Glide transformations are applied, matching the shape given to the
            // placeholder.
            options = options.transform(convertTransform.getArray());
        }
        if (size != null) {
            // Width and height are overridden separately here, unlike the square override in
            // loadImage.
            options = options.override(size.getWidth(), size.getHeight());
        }

        if (isGif) {
            // The returned target is stored so that the next preview call for this view can cancel
            // it.
            mPreviewTargets.put(imageView, mGlide
                .asGif()
                .apply(options)
                .load(imageResource)
                .into(new CustomTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull GifDrawable gifDrawable, @Nullable Transition<? super GifDrawable> transition) {
                        // Drops any Glide request bound to the view itself before showing the
                        // result. This custom target is not that request, so it is unaffected.
                        mGlide.clear(imageView);

                        // The animation is stopped before the drawable is attached and started
                        // only once it is on the view.
                        gifDrawable.stop();

                        imageView.setImageDrawable(gifDrawable);
                        gifDrawable.start();

                        imageViewLoadListener.onImageViewLoadFinished(imageView, true);
                    }

                    // A cleared GIF load does not notify the listener.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        LOG.debug("Failed to load preview for resource  : " + imageResource);
                        imageViewLoadListener.onImageViewLoadFinished(imageView, false);
                    }
                }));
        } else {
            mPreviewTargets.put(imageView, mGlide
                .asBitmap()
                .apply(options)
                .load(imageResource)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // Same view-level clear as in the GIF branch before replacing the image.
                        mGlide.clear(imageView);

                        // For a video, a play icon is drawn over the frame on a circle in the play
                        // button background colour. The circle is 1.1 times the icon width, so a
                        // 24 px icon gets a 26 px circle (26.4 truncated).
                        if (isVideo) {
                            Bitmap playBitmap = AvatarDrawable.drawableToBitmap(AndroidUtil.getDrawable(R.drawable.ic_play_arrow_24px));
                            Bitmap background = DrawableUtil.getCircleCropBitmap(
                                DrawableUtil.getColorBitmap(AndroidUtil.getResources().getColor(R.color.play_video_btn_bg_color),
                                    (int) (playBitmap.getWidth() * 1.1f)));
                            bitmap = DrawableUtil.mergeOverlayImage(bitmap, background, playBitmap);
                        }

                        // The possibly overlaid bitmap is wrapped for display, and success is
                        // reported only after it is set.
                        imageView.setImageDrawable(new BitmapDrawable(AndroidUtil.getResources(), bitmap));
                        imageViewLoadListener.onImageViewLoadFinished(imageView, true);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        LOG.debug("Failed to load preview for resource  : " + imageResource);
                        imageViewLoadListener.onImageViewLoadFinished(imageView, false);
                    }
                }));
        }
    }

    /**
     * Rounded passes the first and last entries of getRounding as the two radii, so {8, 4, 4, 16}
     * gives 8 and 16. Circular crops to a circle. Any other transform, or a null result from
     * DrawableUtil, returns the original drawable unchanged.
     */
    public static Drawable applyTransform(final @NonNull Drawable drawable, final @NonNull Transform<Bitmap> transform) {
        Bitmap transformed = null;

        if (transform instanceof Rounded) {
            final int[] rounding = ((Rounded) transform).getRounding();
            transformed = DrawableUtil.getRoundedCornerBitmap(drawable, rounding[0], rounding[rounding.length - 1]);
        }
        if (transform instanceof Circular) {
            transformed = DrawableUtil.getCircleCropBitmap(drawable);
        }

        return transformed != null ? new BitmapDrawable(AndroidUtil.getResources(), transformed) : drawable;
    }

    /**
     * Receives the loaded bitmap, or null for a missing source, a rejected contact, an empty
     * quick-dial file id or a failed load.
     */
    public interface BitmapLoadListener
    {
        void onBitmapLoadFinished(final @Nullable Bitmap bitmap);
    }

    public interface DrawablesLoadListener
    {
        /**
         * The drawables for an event stream, delivered when EventStreamDrawableLoader finishes.
         */
        void onDrawablesLoadingFinished(Drawable[] drawables);
    }

    public interface ImageViewLoadListener
    {
        /**
         * success is true only after the image has been set on the view. It is false for an
         * unsupported resource type or a failed load.
         */
        void onImageViewLoadFinished(@NonNull final ImageView imageView, boolean success);
    }

    /**
     * Raw pass-through for callers building their own Glide request. It bypasses the cache and
     * size rules applied above.
     */
    public RequestBuilder<Drawable> load(final String url) {
        return mGlide.load(url);
    }

    public RequestBuilder<Drawable> load(final File file) {
        return mGlide.load(file);
    }

    /**
     * Raw bitmap builder from the same RequestManager, with none of this class's options applied.
     */
    public RequestBuilder<Bitmap> asBitmap() {
        return mGlide.asBitmap();
    }

}
