/*
 * Binder returned by KeepService.onBind, holding the service that created it.
 */
package com.cyrotor.android.iq.components;

import android.os.Binder;

public class ServiceBinder extends Binder {

    final KeepService service;

    public ServiceBinder(KeepService service) {
        super();
        this.service = service;
    }
}
