/**
 * Makes every parameter in the tape2 package non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com.belnelix.xiaoqingshu.tape2;

import javax.annotation.ParametersAreNonnullByDefault;
