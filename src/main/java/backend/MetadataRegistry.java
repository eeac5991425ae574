package backend;

import android.content.Context;

import support.ScopedProvider;

/** The transport backends named in the application's metadata. */
public class MetadataRegistry {
    public final Context context;
    public final ScopedProvider provider;

    public MetadataRegistry(Context context, ScopedProvider provider) {
        this.context = context;
        this.provider = provider;
    }
}
