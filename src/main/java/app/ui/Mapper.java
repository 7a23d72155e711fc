/*
 * Generic function from Input to Output where both may be null.
 */
package app.ui;

import javax.annotation.Nullable;

public interface Mapper<Input, Output> {
	@Nullable
	Output apply(@Nullable Input input);
}
