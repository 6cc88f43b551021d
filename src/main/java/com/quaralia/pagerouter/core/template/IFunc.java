package com.quaralia.pagerouter.core.template;

import android.os.Bundle;

import com.quaralia.pagerouter.annotation.bean.AbsMate;

/**
 * A func route. target is what withTarget gave (else the object navigation was called with),
 * postcard the resolved route and bundle its extras.
 */
public interface IFunc {
    void invoke(Object target, AbsMate postcard, Bundle bundle);
}
