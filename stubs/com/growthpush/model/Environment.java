/* Stand-in for the GrowthPush SDK's environment names. */
package com.growthpush.model;

public enum Environment {
    development, production
}
