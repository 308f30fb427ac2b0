/*
 * Source-retained annotation listing 0, 1, 2 and 3 as its allowed values.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@AllowedValues(value = {0L, 1L, 2L, 3L})
@Retention(value = RetentionPolicy.SOURCE)
@interface SamplingLevels {
}
