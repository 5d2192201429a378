/*
 * Hosts the graph below a label and a parameter choice. setGraphControls fills the choice with one
 * "name vs.Time" item per parameter in graph.param, or hides both controls when there is none, and
 * every refill clears the graph with time restarting at zero. Picking an item switches the graph
 * to that parameter and, when playback is paused, redraws at once without stepping. graph.param
 * must be set through Graph.initGraph before setGraphControls or an event runs.
 */
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;

class GraphPanel extends Panel {

    Label graphLabel;
    Choice graphChoice;
    Graph graph;
	
    GraphPanel(MovieWindow movieWindow) {
    
        setLayout(null);
        setBackground(Color.white);
        resize(Const.GRAPH_WIDTH, Const.GRAPH_HEIGHT);
        
        // add the grapher
        graph = new Graph(movieWindow);
        // The graph sits 30 pixels down, leaving the top strip for the label and the choice.
        graph.reshape(0, 30, Const.GRAPH_WIDTH, Const.GRAPH_HEIGHT - 30);
        add(graph);
        
        //add label & choice
        graphLabel = new Label("Graph: ");
        graphLabel.reshape(5, 5, 40, 15);
        // Hidden until setGraphControls finds at least one parameter.
        graphLabel.hide();
        add(graphLabel);
    }

    void clear() {
        graph.clear(true, 0);
    }

    void setGraphControls() {
    	
        if(graph.param.maxParamNumber == 0) {
            graphLabel.hide();
            if(graphChoice != null) {
                graphChoice.hide();
            }
            
            clear();
            
            return; //no graph to show
        } else {
            graphLabel.show();
            if(graphChoice == null) {
                // create the choice
                graphChoice = new Choice();
                graphChoice.reshape(45, 5, 155, 20);
            } else {
                // An existing choice is emptied and refilled, so items from an earlier parameter
                // set don't remain.
                graphChoice.removeAll();
            }
            for(short i = 0; i < graph.param.maxParamNumber; i++) {
                graphChoice.addItem(graph.param.paramName[i] + " vs.Time");
            }

            graphChoice.show();
            add(graphChoice);
            clear();
        } 
    }

    public boolean handleEvent(Event evt) {
        switch(evt.id) {
        case Event.ACTION_EVENT:
            for(short i = 0; i < graph.param.maxParamNumber; i++) {
                // The choice reports the picked item text as evt.arg, so the index is found by
                // rebuilding each item's text.
                if((graph.param.paramName[i] + " vs.Time").equals(evt.arg)) {
                    if(graph.graphNumber != i) {
                        graph.setGraphNumber(i);
                        // While init is still true, initMaxMin reads the new graphNumber on the
                        // next update, so no change flag is needed.
                        if(!graph.init){
                            graph.setChangeGraph(true);
                            //use only if paused
                            if (!graph.theWindow.controlPanel.running) {
                                graph.graphUpdate(false, graph.theWindow.controlPanel.reverse, graph.theWindow.controlPanel.readMovie.frameNumber);
                            }
                        }
                    }

                    return true;
                }
            }
        }

        return super.handleEvent(evt);
    }
}
