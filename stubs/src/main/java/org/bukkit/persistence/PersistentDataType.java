// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.persistence;

/** A type of value kept in a persistent data container. */
public interface PersistentDataType<P, C> {
    /**
     * Bukkit defines many more types than these two.
     */
    PersistentDataType<Byte, Byte> BYTE = new Primitive<>(Byte.class);
    PersistentDataType<String, String> STRING = new Primitive<>(String.class);

    Class<C> getComplexType();

    /** A type stored as itself. */
    final class Primitive<T> implements PersistentDataType<T, T> {
        private final Class<T> type;

        private Primitive(Class<T> type) {
            this.type = type;
        }

        @Override
        public Class<T> getComplexType() {
            return type;
        }
    }
}
