/*
 * Stores each user's chat message list in a private file keyed by user id, using Java
 * serialization, and reads it back. It also refreshes sender avatars in messages that are already
 * loaded. One save overload always overwrites; the other refuses to replace stored history with a
 * shorter list. I/O failures are printed and swallowed.
 */
package com.bs.health.viewModel.utils;

import android.content.Context;

import cn.jiguang.imui.commons.models.IMessage;

import com.bs.health.DefaultUser;
import com.bs.health.MyMessage;
import com.bs.health.model.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class MessageUtils {
    /**
     * File name prefix; the uid is added after an underscore, inside the app's internal files
     * directory.
     */
    private static String MESSAGE_FILE = "messageRecord"; //消息记录文件

    /**
     * 保存
     */
    public static void saveMessageList(Context context, List messages, User user, boolean force) {
        // Writes whatever the stored list holds, even when it is longer than the new one.
        readMessageList(context, user);
        File file = new File(context.getFilesDir(), String.format("%s_%s", MESSAGE_FILE, user.getUid()));
        try {
            FileOutputStream fos =new FileOutputStream(file);
            ObjectOutputStream os =new ObjectOutputStream(fos);
            os.writeObject(messages);//将List集合写入到输出流中
            fos.close();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveMessageList(Context context, List messages, User user) {
        List messageOld = readMessageList(context, user);
        // A stored list longer than the new one blocks the write, so history never shrinks. Equal
        // sizes overwrite, and a missing or unreadable file (null) lets the write go ahead.
        if (messageOld != null && messageOld.size() > messages.size()) {
            return;
        }
        File file = new File(context.getFilesDir(), String.format("%s_%s", MESSAGE_FILE, user.getUid()));
        try {
            FileOutputStream fos =new FileOutputStream(file);
            ObjectOutputStream os =new ObjectOutputStream(fos);
            os.writeObject(messages);//将List集合写入到输出流中
            fos.close();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取
     */
    public static List readMessageList(Context context, User user) {
        // Returns null for a missing file, a corrupt stream or an unknown class.
        File file = new File(context.getFilesDir(), String.format("%s_%s", MESSAGE_FILE, user.getUid()));
        try (FileInputStream fis = new FileInputStream(file);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            List<MyMessage> messages = (List<MyMessage>) is.readObject();
            return messages;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新信息栏中的头像
     * @param messages: 信息记录
     */
    public static void updateMessageList(List<IMessage> messages, User user) {
        // For each MyMessage, rebuilds the sender with the same id and name but a new avatar. Id
        // "1" takes the user's idol image; any other id takes the user's own image. The sender
        // must be a DefaultUser for the cast to succeed.
        if (messages == null || user == null) return;
        for (IMessage item:
                messages) {
            if (item instanceof MyMessage) {
                DefaultUser oldUser = (DefaultUser) item.getFromUser();
                DefaultUser newUser;
                if (oldUser.getId().equals("1")) {
                    newUser = new DefaultUser(oldUser.getId(), oldUser.getDisplayName(), user.getUserIdolImage());
                } else {
                    newUser = new DefaultUser(oldUser.getId(), oldUser.getDisplayName(), user.getUserImage());
                }
                ((MyMessage) item).setUserInfo(newUser);
            }
        }
    }
}
