// Stand-in for the IMUI chat library's image loader: the app loads avatars and pictures into the rows.
package cn.jiguang.imui.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadAvatarImage(ImageView avatarImageView, String url);

    void loadImage(ImageView imageView, String url);

    void loadVideo(ImageView imageCover, String uri);
}
