// Callback the home screen hands to LocationService: the service calls it when a fresh fix is due.
package com.elnorex.phonelocation;

interface ILocationServiceCallback {
    void requestLocation();
}
