/* Stand-in for the sticky-headers library (no registry serves it): marks an adapter item as a header that sticks to the top. */
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
