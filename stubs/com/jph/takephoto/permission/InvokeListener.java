package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

/**
 * Replacement for the TakePhoto library's permission hook: decides whether a held-back TakePhoto
 * call may run now.
 */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
