package com.renrirex.stubserver;

/**
 * The services of one area of the app. A module is named by the line
 * {@code "modules": ["its.class.Name"]} of the area's seed file (seed/AREA.json) and is built with
 * its public no-argument constructor each time a server starts.
 */
public interface MbsModule {
    void register(Registry registry);
}
