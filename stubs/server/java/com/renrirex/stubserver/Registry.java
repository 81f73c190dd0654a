package com.renrirex.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The dispatch tables of the server replacement.
 *
 * <p>EI services are keyed "project/SERVICE.method" (the request's attrs projectName, serviceName,
 * methodName; "project/SERVICE" when methodName is empty). A key registered without the project,
 * "SERVICE.method", answers for every project.
 *
 * <p>REST services are keyed "METHOD /path/{param}/..." (METHOD = GET, POST, PUT, DELETE or *).
 * They answer both a direct HTTP request on that path and a JSON envelope whose attr.urlAddress
 * names a URL with that path (its method is attr.requestType, default GET). Only the path counts:
 * scheme, host and port of urlAddress are ignored; {name} segments land in {@link Call#pathParam}.
 */
public final class Registry {
    private final Map<String, Service> services = new LinkedHashMap<String, Service>();
    private final List<RestRoute> routes = new ArrayList<RestRoute>();

    public Registry service(String key, Service service) {
        if (services.containsKey(key)) {
            throw new IllegalStateException("service registered twice: " + key);
        }
        services.put(key, service);
        return this;
    }

    public Registry rest(String methodAndPath, Service service) {
        String[] parts = methodAndPath.trim().split("\\s+", 2);
        if (parts.length != 2) {
            throw new IllegalArgumentException("expected \"METHOD /path\": " + methodAndPath);
        }
        RestRoute route = new RestRoute(parts[0].toUpperCase(Locale.ROOT), parts[1], service);
        for (RestRoute r : routes) {
            if (r.method.equals(route.method) && Arrays.equals(r.pattern, route.pattern)) {
                throw new IllegalStateException("REST route registered twice: " + methodAndPath);
            }
        }
        routes.add(route);
        return this;
    }

    Service findService(String project, String serviceAndMethod) {
        Service found = services.get(project + "/" + serviceAndMethod);
        return found != null ? found : services.get(serviceAndMethod);
    }

    /** Returns the route for the method and path and fills the path parameters, or null. */
    Service findRest(String method, String path, Map<String, String> pathParams) {
        String[] segments = split(path);
        for (RestRoute route : routes) {
            if (!route.method.equals("*") && !route.method.equalsIgnoreCase(method)) {
                continue;
            }
            Map<String, String> params = route.match(segments);
            if (params != null) {
                pathParams.putAll(params);
                return route.service;
            }
        }
        return null;
    }

    static String[] split(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    private static final class RestRoute {
        final String method;
        final String[] pattern;
        final Service service;

        RestRoute(String method, String path, Service service) {
            this.method = method;
            this.pattern = split(path);
            this.service = service;
        }

        Map<String, String> match(String[] segments) {
            if (segments.length != pattern.length) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            for (int i = 0; i < pattern.length; i++) {
                String p = pattern[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    params.put(p.substring(1, p.length() - 1), segments[i]);
                } else if (!p.equals(segments[i])) {
                    return null;
                }
            }
            return params;
        }
    }
}
