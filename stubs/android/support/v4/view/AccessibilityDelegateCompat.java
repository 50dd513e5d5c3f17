// Stand-in for support-v4's AccessibilityDelegateCompat: r7 lacks performAccessibilityAction, so
// each member that the slider calls is here a call to the platform's View API.
package android.support.v4.view;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;

public class AccessibilityDelegateCompat {
    private final View.AccessibilityDelegate mPlataforma = new View.AccessibilityDelegate();

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        mPlataforma.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        mPlataforma.onInitializeAccessibilityNodeInfo(host, (AccessibilityNodeInfo) info.getImpl());
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return mPlataforma.performAccessibilityAction(host, action, args);
    }
}
