/*
 * Binds NotificationFragment's required no-notification TextView by id and sets the field back to
 * null on unbind. A missing or wrongly typed view makes the lookup fail. A second unbind throws
 * because the target reference has already been cleared.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.health.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  @UiThread
  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    target.textViewNoNotification = Utils.findRequiredViewAsType(source, R.id.NotificationFragment_NoNotification, "field 'textViewNoNotification'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    // Throws on a repeat call because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewNoNotification = null;
  }
}
