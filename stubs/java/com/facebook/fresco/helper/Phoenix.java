// Stand-in for the fresco-helper library's Phoenix (com.facebook.fresco.helper): the size in
// bytes of Fresco's disk caches (main and small-image).
package com.facebook.fresco.helper;

import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Phoenix {

    public static long getDiskStorageCacheSize() {
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        return factory.getMainFileCache().getSize() + factory.getSmallImageFileCache().getSize();
    }
}
