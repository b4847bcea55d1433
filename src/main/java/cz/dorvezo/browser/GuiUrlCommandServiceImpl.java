package cz.dorvezo.browser;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.forms.activity.PreferencesActivity;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.internal.ServiceManager;

import java.util.Optional;

public class GuiUrlCommandServiceImpl extends ServiceManager.RuntimeService<Application.Service> implements UrlCommandService {
    private static final Log LOG = new Log(GuiUrlCommandServiceImpl.class);

    @Override
    public void onServiceCreated() {
    }

    @Override
    public final boolean tryHandleExternalLink(@NonNull Uri uri) {
        //noinspection ConstantConditions
        return tryResolveCommandUri(uri).map(command -> {
            LOG.info("Parsed URL command " + command);
            return command;
        }).map(this::handleCommand).orElse(false);
    }

    @CallSuper // Remember to propagate the result of the super call when overriding
    protected boolean handleCommand(String command) {
        if (!command.startsWith("settings")) {
            return false;
        }

        final String[] parts = command.split("/");
        if (parts.length == 1) {
            return openSettingsToPage("settings", R.string.settings);
        }

        final String section = parts[1];
        switch (section) {
        case "prefs":
            return openSettingsToPage("preferences", R.string.preferences);
        }
        return false;
    }

    private boolean openSettingsToPage(String location, int label) {
        startActivity(new Intent(this, PreferencesActivity.class)
            .putExtra("FORM_NAME", location)
            .putExtra("LABEL", getString(label))
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
        return true;
    }

    /**
     * Try to resolve the given URL to a command identifier the {@link #handleCommand} should
     * be called with.
     * @return Optional containing the command name on success or empty if the URI could not
     *   be resolved.
     */
    @NonNull
    private Optional<String> tryResolveCommandUri(@NonNull Uri uri) {
        if (uri.getScheme() == null) {
            return Optional.empty();
        }

        // Attempt to handle the URI literally at 1st
        final Optional<String> command = getCommandFromAppLink(uri);
        if (command.isPresent()) {
            return command;
        }

        // Otherwise look for an app: command passed in the "_cmd" query parameter,
        // e.g. "https://host.example/?_cmd=app:command/param". Non-hierarchical URIs
        // are converted to the scheme:// form first so the query can be parsed.
        return Optional.ofNullable(getHierarchicalUri(uri).getQueryParameter("_cmd"))
                .map(Uri::parse)
                .flatMap(this::getCommandFromAppLink);
    }

    private Uri getHierarchicalUri(Uri uri) {
        if (uri.isHierarchical()) {
            return uri;
        } else {
            return Uri.parse(uri.getScheme() + "://" + uri.getSchemeSpecificPart());
        }
    }

    @NonNull
    private Optional<String> getCommandFromAppLink(Uri uri) {
        // Check whether the scheme is app
        if ("app".equalsIgnoreCase(uri.getScheme())) {
            return Optional.of(rebuildUriFromParts(uri));
        } else {
            return Optional.empty();
        }
    }

    private String rebuildUriFromParts(Uri uri) {
        // Rebuild the command from authority, path, query and fragment;
        // without an authority the scheme-specific part is used as is
        final StringBuilder commandBuilder = new StringBuilder();
        final String authority = uri.getAuthority();

        if (authority != null) {
            commandBuilder.append(authority);

            final String path = uri.getPath();
            if (path != null) {
                commandBuilder.append(path);
            }

            final String query = uri.getQuery();
            if (query != null) {
                commandBuilder.append("?").append(query);
            }

            final String fragment = uri.getFragment();
            if (fragment != null) {
                commandBuilder.append("#").append(fragment);
            }

            return commandBuilder.toString();
        } else {
            return uri.getSchemeSpecificPart();
        }
    }
}
