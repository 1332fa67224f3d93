/*
 * Holds a state number together with a list of nodes.
 */
package o3.parser;

import java.util.ArrayList;

final class State
{
    State(int state, ArrayList nodes)
    {
        this.state = state;
        this.nodes = nodes;
    }

    int state;
    ArrayList nodes;
}
