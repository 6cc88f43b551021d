package com.quaralia.platform.service.providers.base;

/** Marker for the services EpointServiceLoader provides. */
public interface IProvider {
}
