/*
 * An empty Serializable root, so model subclasses are serializable without declaring it
 * themselves.
 */
package com.jalrevik.base;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
