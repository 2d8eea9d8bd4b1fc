// Stand-in for Matisse's MimeType: the image types a picker may offer.
package com.lxj.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif");

    final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> of(MimeType first, MimeType... rest) {
        return EnumSet.of(first, rest);
    }
}
