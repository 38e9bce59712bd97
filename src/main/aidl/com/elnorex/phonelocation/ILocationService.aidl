// Binder of LocationService: the home screen registers its callback here.
package com.elnorex.phonelocation;

import com.elnorex.phonelocation.ILocationServiceCallback;

interface ILocationService {
    void registerCallback(ILocationServiceCallback callback);
}
