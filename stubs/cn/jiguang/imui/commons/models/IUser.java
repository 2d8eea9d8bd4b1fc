// Stand-in for the IMUI chat library's user model: the sender of a message.
package cn.jiguang.imui.commons.models;

public interface IUser {
    String getId();

    String getDisplayName();

    String getAvatarFilePath();
}
