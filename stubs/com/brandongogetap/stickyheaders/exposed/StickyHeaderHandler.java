/* Stand-in for the sticky-headers library (no registry serves it): hands the layout manager the adapter's items, among them the StickyHeader ones. */
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
    List<?> getAdapterData();
}
