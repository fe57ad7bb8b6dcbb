/*
 * Wraps a string as a value whose equality depends only on that string.
 */
package unnamed;

public final class TextValue {
  public final String value;

  public TextValue(String value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof TextValue)) {
      return false;
    }

    TextValue other = ((TextValue) obj);
    // Equality of the wrapped strings is decided by Equality.areEqual.
    return Equality.areEqual(this.value, other.value);
  }

  @Override
  public int hashCode() {
    return this.value.hashCode();
  }

  @Override
  public String toString() {
    // Returns the raw string with no wrapper text.
    return value;
  }
}
