/*
 * Exposes a single permission name as a compile-time String constant.
 */
package es.veldevik.sport;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "es.veldevik.sport.permission.C2D_MESSAGE";
    }
}
