// Stand-in for the FlexLM licensing library's constants (not served by any registry here). The project's licence
// manager implements this interface but uses none of its constants, so it declares none.
package com.macrovision.flexlm;

public interface FlexlmConstants
{
}
