package com.welvovan.hae.model;

import java.io.Serializable;

/**
 * The app version the back end announces (app-version); no screen reads it yet.
 */
public class VersionApp implements Serializable {
}
