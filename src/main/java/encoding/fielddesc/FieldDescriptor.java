package encoding.fielddesc;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A descriptor for a field in a class. Describes the field name and a set of annotations that are
 * relevant to the encoding and processing of the field.
 */
public final class FieldDescriptor {

    private final String name;
    /**
     * Maps each annotation type to its instance, so there is at most one annotation per type.
     */
    private final Map<Class<?>, Object> properties;

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    /** Creates a new {@link Builder} instance, to construct a {@link FieldDescriptor}. */
    public static Builder builder(String name) {
        return new Builder(name);
    }

    /**
     * Creates an immutable FieldDescriptor instance.
     *
     * @param name the field name
     */
    public static FieldDescriptor of(String name) {
        // Has no annotations, so getProperty always returns null.
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    /** Returns the field name. */
    public String getName() {
        return name;
    }

    /**
     * Gets an instance of an annotation of the provided type, or null if this FieldDescriptor has
     * no annotation of this type.
     *
     * @param annotationType the annotation type
     */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    public <T extends Annotation> T getProperty(Class<T> annotationType) {
        // The unchecked cast holds because addAnnotation always keys a value by its own
        // annotationType().
        return (T) properties.get(annotationType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }

        FieldDescriptor other = (FieldDescriptor) obj;

        // Two descriptors with the same name but different annotations are not equal.
        return this.name.equals(other.name) && this.properties.equals(other.properties);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, keeping the two consistent.
        return name.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + "}";
    }

    /** A builder class for a {@link FieldDescriptor}. */
    public static final class Builder {

        private final String name;

        /**
         * Stays null until the first annotation, so a builder with none yields the empty map.
         */
        private Map<Class<?>, Object> annotations = null;

        Builder(String name) {
            this.name = name;
        }

        /** Creates a new {@link FieldDescriptor} instance. */
        public FieldDescriptor build() {
            // Copies the map, so annotations added after build() do not reach descriptors already
            // built.
            return new FieldDescriptor(
                    name,
                    annotations == null
                            ? Collections.emptyMap()
                            : Collections.unmodifiableMap(new HashMap<>(annotations)));
        }

        /**
         * Adds an annotation instance.
         *
         * @param annotation the annotation
         */
        public <T extends Annotation> Builder addAnnotation(T annotation) {
            if (annotations == null) {
                annotations = new HashMap<>();
            }

            // A second annotation of the same type replaces the first.
            annotations.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
