// Stand-in for the guide overlay library's gravity (no registry serves the library).
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum Gravity {
    auto
}
