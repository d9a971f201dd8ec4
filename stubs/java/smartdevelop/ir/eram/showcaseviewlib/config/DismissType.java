// Stand-in for the guide overlay library's dismiss type (no registry serves the library).
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    anywhere
}
