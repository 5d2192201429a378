/*
 * Plots one chosen parameter against time in an AWT panel. The last GR_WIDTH samples of param.data
 * are kept as a ring buffer: the visible window runs from stepCountB up to, but not including,
 * stepCountE, and stepCount is the current slot. On each step, updateCoords or graphUpdate
 * compares the new sample with the rounded max and min, and rescans or re-rounds them when the
 * range changes. findScale then turns that range into pixels per unit and a power-of-ten label
 * exponent. graphUpdate redraws axes, time ticks, grid and curve on an offscreen image, and paint
 * copies it to the screen; initGraph and makeOffscreen must run first, because later methods read
 * param and draw on offGraphics directly.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

class Graph extends Panel {

    MovieWindow theWindow;
    /**
     * Offscreen buffer of 200 by 205 pixels that all drawing goes to; paint copies it to the
     * panel.
     */
    Image offImage;
    Graphics offGraphics;
    
    GraphParameters param;
    
    int graphNumber;
    /**
     * Set when another parameter is picked, so the next update rescans the extremes and recomputes
     * every pixel row.
     */
    boolean changeGraph;
    /**
     * When true, showGraph recomputes the pixel row of every slot instead of only the current one.
     */
    boolean updateCoord;

	/**
	 * x0,y0 is the pixel origin of the axes; the curve spans 150 pixels up from y0, so min sits at
	 * row 180 and max at row 30.
	 */
	int x0;
    int y0;

    int maxN;
    int minN;
    double max;
    double min;
    double scale;
    int grScale; //graphic scale factor is 10^grScale
    /**
     * Pixel row of each ring-buffer slot, computed as y0 minus (value - min) * scale.
     */
    int[] y;
    boolean equalCoord; //indicates that min and max coordinates are equal 
    /**
     * True while stepCount walks back over already plotted samples after a direction change;
     * cleared once it reaches stepCountB or stepCountE.
     */
    boolean changeDir;
    /**
     * True until initMaxMin seeds the extremes from slot 0.
     */
    boolean init;

    int stepCountE; //index of the last calculated data element
    int stepCountB; //index of the first graphed data element
    int stepCount; //index of the current data element
    /**
     * Slot that was current before the last step; the frame arrow is drawn under it.
     */
    int stepCountOld;

    /**
     * Pixel columns and time labels of the two x-axis ticks, 60 pixels apart because y0/30*10 is
     * 60 with y0 at 180.
     */
    int xTime1;
    int xTime2;
    double time1;
    double time2;

    Graph(MovieWindow aWin) {
    
        theWindow = aWin;
        graphNumber = 0;
        changeGraph = false;
        updateCoord = false;
        changeDir = false;
        init = true;
        y = new int[Const.GR_WIDTH];
        stepCount = 0;
        stepCountOld = 0;
        stepCountB = 0;
        stepCountE = 1;
        scale = 0.0;
        grScale = 0;
        x0 = 40;
        y0 = 180;
    }

    void initGraph(GraphParameters p) {

        param = p;
        // Ticks start at columns 100 and 160, with labels of 60 and 120 times deltaT, e.g. 6 and
        // 12 for deltaT 0.1.
        xTime1 = x0 + y0/30*10;
        xTime2 = xTime1 + y0/30*10;
        time1 = param.deltaT * (y0/30)*10;
        time2 = 2 * time1;
    }

    void makeOffscreen() {
    
        offImage = createImage(200, 205);
        offGraphics = offImage.getGraphics();
        offGraphics.clipRect(0, 0, 200, 205);
        offGraphics.setColor(Color.white);
        offGraphics.fillRect(0, 0, 200, 205);
        offGraphics.setFont(new Font("Helvetica", Font.PLAIN, 11));
    }

    void clear(boolean newGraph, int frameNumber) {
    
        // Resets the buffer state, then blanks both the screen and the offscreen image.
        clearGraph();
        Graphics g = getGraphics();
	        
        g.setColor(Color.white);
        g.fillRect(0, 0, 200, 205);
		offGraphics.setColor(Color.white);
        offGraphics.fillRect(0, 0, 200, 205);
        
        // change time ticks
        xTime1 = x0 +y0/30*10;
        xTime2 = xTime1 +y0/30*10;
        // With newGraph the labels restart from zero; otherwise they continue from frameNumber,
        // e.g. frameNumber 200 and deltaT 0.1 give labels 26 and 32.
        if(newGraph) {
            graphNumber = 0;
            // to start from zero time for the first graph
            time1 = param.deltaT * (y0/30)*10;
            time2 = 2 * time1;
        } else {
            time1 = param.deltaT * (frameNumber +y0/30*10);
            time2 = time1 + param.deltaT * (y0/30)*10;
        }
    }

    void clearGraph() {
    
        // Keeps the write position in param aligned with stepCount, which restarts at slot 0.
        param.resetStep();

        changeGraph = false;
        updateCoord = false;
        changeDir = false;
        init = true;
        stepCount = 0;
        stepCountB = 0;
        // stepCountE is exclusive: with stepCountB 0 and stepCountE 1 the window holds only slot
        // 0.
        stepCountE = 1;
        scale = 0.0;
        grScale = 0;
    }

    void setChangeDir(boolean reverse, int frameNumber) {
    
        if(frameNumber != 1 && !init) {
            // if the frameNumber == 1 changeDir must be false - it is initial state
            // setChangeDir may be called before graphUpdate

            param.correctStepCount(reverse);

            // While changeDir holds, updates move stepCount without recomputing extremes until it
            // meets an edge of the window.
            changeDir = true;

            if(reverse) {
                stepCount -= 2;
                if(stepCount < 0) {
                    stepCount += Const.GR_WIDTH;
                }
            } else {
                stepCount += 2;
                if(stepCount >= Const.GR_WIDTH) {
                    stepCount -= Const.GR_WIDTH;
                }
    	        
                stepCountB ++;
                if(stepCountB == Const.GR_WIDTH) {
                    stepCountB = 0;
                }
            }
        }
    }

    void setGraphNumber(int i) {
        graphNumber = i;
    }

    void setChangeGraph(boolean changeG) {
        changeGraph = changeG;
    }

    void initMaxMin() {
    
        max = param.data[graphNumber][0];
        min = param.data[graphNumber][0];
        maxN = 0;
        minN = 0;
        equalCoord = true;
        init = false;
    }

    boolean findMaxMin(boolean changeGraph, short frameNumber) {
        double maxOld = max;
        double minOld = min;
        // Before the buffer first wraps, only slots below stepCountE hold data; after that, all
        // GR_WIDTH slots are scanned.
        int j = (frameNumber < Const.GR_WIDTH && stepCountB == 0) ? stepCountE : Const.GR_WIDTH;
        max = param.data[graphNumber][0];
        min = param.data[graphNumber][0];
        maxN = 0;
        minN = 0;
        equalCoord = true;

        int i;
        // Since max and min both start at slot 0, a sample above max cannot also be below min, so
        // else-if is enough.
        for(i = 1; i < j; i++) {
            if(param.data[graphNumber][i] > max) {
                max = param.data[graphNumber][i];
                maxN = i;
                equalCoord = false;
            } else if(param.data[graphNumber][i] < min) {
                min = param.data[graphNumber][i];
                minN = i;
                equalCoord = false;
            }
        }

        // Both ends are re-rounded and true is returned so the caller rescales; min <= minOld also
        // holds when min is unchanged.
        if(changeGraph || max > maxOld || min <= minOld) {
            // roundMax & roundMin are necessary if new graph is choosen or
            // max or min coordinates of current graph are changed.
            roundMax();
            roundMin();
        } else {
            // if maxOld & minOld still exist we must not change them

            double diff = Math.abs(maxOld - minOld);
            double diffMax = Math.abs(maxOld - max);
            double diffMin = Math.abs(min - minOld);

            if(diffMax > diff) {
                roundMax();
                if(diffMin > diff)
                    roundMin();
                else
                    min = minOld;

                return true;
            } else if(diffMin > diff) {
                roundMin();
                max = maxOld;	

                return true;
            } else {
                max = maxOld;
                min = minOld;

                //if changeDir for the old extremes the coordinates 
                //don't changed
                return false;
            }
        }

        return true;
    }

    void roundMax() {
    
        // Rounds max up, to one significant digit below magnitude 1 and to an integer above it;
        // e.g. 0.034 becomes 0.04, -0.034 becomes -0.03 and 3.2 becomes 4, while 0 is left as is.
        double maxAbs = Math.abs(max);
        int i;

        if(maxAbs == 0) {
            // do nothing
        } else if(maxAbs < 1) {
            // i ends as the position of the first significant decimal digit, e.g. 2 for 0.034.
            for(i = 0; (int)(max * Math.pow(10.0, i)) == 0; i++);
            if(max > 0) {
                max = ((int)(max * Math.pow(10.0, i)) + 1) * Math.pow(10.0, -i);
            } else {
                max = (int)(max * Math.pow(10.0, i)) * Math.pow(10.0, -i);
            }
        } else {
            max = (int)Math.ceil(max); 
        }
    }

    void roundMin() {
    
        // Rounds min down: below magnitude 1 to a multiple of 5 in its first significant digit,
        // e.g. 0.07 to 0.05 and -0.034 to -0.05; between 1 and 10 to an integer.
        double minAbs = Math.abs(min);
        double coefP;
        double coefM;
        int i, minOld;

        if(minAbs < 1 && minAbs != 0) {
            for(i = 0; (int)(min * Math.pow(10.0, i)) == 0; i++);
            
            coefM = Math.pow(10.0, -i);
            coefP = Math.pow(10.0, i);
            min = (int)Math.floor(min * coefP); 
            // Java's % keeps the sign of min, so -4 % 5 is -4, and min -= (5 + i) subtracts 1 to
            // reach -5.
            i = (int)(min % 5); 
            if(i != 0) {
                if(min > 0) {
                    min -= i;
                } else {
                    min -= (5 + i);
                }
            }
            min *= coefM;
        } else if(minAbs >= 10) {
            // From magnitude 10 upward min is rounded down to a multiple of 5, so 23 becomes 20 and
            // -23 becomes -25.
            min =  Math.floor(min/5) * 5;
            // minOld keeps the multiple of 5 so that a value brought to zero below can be
            // restored.
            minOld = (int)min;
            if(min % 5 != 0) {
                int k = Math.abs((int)(min % 10)); 
                if(k > 5) {
                    if(min > 0) {
                        min -= (k-5);
                    } else {
                        min -= (10-k);
                    }
                } else {
                    if(min > 0) {
                        min -= k;
                    } else {
                        min -= (5-k);
                    }
                }
            }
            if(min == 0) {
                min = minOld;
            }
        } else {
            // Truncation moves toward zero, so negatives need the extra -1 to round down: 3.7
            // gives 3 and -3.7 gives -4.
            min =  (int)min;
            if(min < 0) {
                min -= 1;
            }
        }
    }

    boolean findScale() {
    
        double scaleOld = scale;
        int grScaleOld = grScale;

        // scale is pixels per data unit over the 150-pixel plot height.
        double diff = max - min;
        scale = 150.0/diff;

        int i;
        // grScale is the power of ten that brings diff into the range 1 up to 10, e.g. diff 250
        // gives 2 and diff 0.034 gives -2.
        if(diff >= 1) {
            for(i = 0; diff * Math.pow(10.0, -i)>= 10; i++);
        } else if(diff != 0){
            for(i = -1; diff * Math.pow(10.0, -i) < 1; i--);
        } else {
            i = 0;
        }
        grScale = i;

        // A changed scale sets updateCoord so the next showGraph recomputes every pixel row.
        if(scaleOld == scale && grScaleOld == grScale) {
            return false;
        } else {
            updateCoord = true;
            return true;
        }
    }

    void showGraph(boolean newStep, boolean reverse) {
	
        int ip = stepCount;
        int i;
        if(newStep) {
            stepCountOld = stepCount;
        }

        // draw the line between the received point and the previous point
        if(updateCoord) {
        	// all y[i] are changing after changing maxima or scale
            for(i = 0; i < Const.GR_WIDTH; i++) {
                y[i] = y0 - (int)((param.data[graphNumber][i] - min) * scale);
            }
            updateCoord = false;
        } else {
            y[stepCount] = y0 - (int)((param.data[graphNumber][stepCount] - min) * scale);
        }

        // changing of the indices in array y or b & e 
        if(newStep) {
            // Advancing here moves stepCountB and stepCountE before the drawing loop reads them.
            setStepCount(reverse);
            
            if(reverse) {
                i = ip;
            } else {
                i = stepCountB;
            }
        } else {
            // When stepping backward has reached the window start, drawing begins one slot after
            // it, wrapping to 0.
            if(reverse && stepCountB == stepCount) {
                i = stepCount +1;
                if(i == Const.GR_WIDTH) {
                    i = 0;
                }

            } else {
                i = stepCountB;
            }
		}
        int j = 1;
        // A do-while is needed because in a full buffer stepCountB equals stepCountE, and the loop
        // must still cover all GR_WIDTH slots, one pixel column per slot.
        do { // uses updated stepCountB,E !!!
        
            // The arrow, 10 pixels tall below the x-axis, marks the slot that was current before
            // this step.
            if(i == stepCountOld) {
                // draw the arrow
                offGraphics.drawLine(x0 +j, y0 +24, x0 +j, y0 +14);
                offGraphics.drawLine(x0 +j -3, y0 +18, x0 +j, y0 +14);
                offGraphics.drawLine(x0 +j +3, y0 +18, x0 +j, y0 +14);
            }

            if(j != 1) {
                offGraphics.drawLine(x0 +j -1, y[ip], x0 +j, y[i]);
            } else{
                // The first slot has no predecessor, so only a single point is drawn at x0.
                offGraphics.drawLine(x0, y[i], x0 , y[i]);
            }
            
            ip = i;
            i++;		
            if(i == Const.GR_WIDTH) {
                i = 0;
            }

            j++;
            
        } while(i != stepCountE);
    }

    void updateFrameArrow() {
        // Moves the frame arrow without redrawing the curve by counting columns from stepCountB
        // until stepCount is met; if stepCount is outside the window, no arrow is drawn.
        int i = stepCountB;
        int j = 1;

        //erase the previous arrow
        offGraphics.setColor(Color.white);
        // Erases the 170-pixel strip under the axis that holds the arrow.
        offGraphics.fillRect(x0 -3, y0 +14, 30*5+20, 24);
        offGraphics.setColor(Color.black);

        // draw the arrow
        do { // uses updated stepCountB,E !!!
        
            if(i == stepCount) {
                offGraphics.drawLine(x0 +j, y0 +24, x0 +j, y0 +14);
                offGraphics.drawLine(x0 +j -3, y0 +18, x0 +j, y0 +14);
                offGraphics.drawLine(x0 +j +3, y0 +18, x0 +j, y0 +14);
            
                stepCountOld = stepCount;
                return; //line is found
            }

            i++;		
            if(i == Const.GR_WIDTH) {
                i = 0;
            }

            j++;
            
        } while(i != stepCountE);
        
        //line was not found
    }

    void updateStepCount(boolean reverse) {
    
        // Only stepCount moves and the window edges stay put; reaching stepCountB going back or
        // stepCountE going forward ends changeDir.
        if(reverse) {
            stepCount--;
            if(stepCount < 0) {
                stepCount = Const.GR_WIDTH - 1;
            }

            if(stepCount == stepCountB) {
                changeDir = false; //stop changing direction
            }
            
        } else {
            stepCount++;
            if(stepCount == Const.GR_WIDTH) {
                stepCount = 0;
            }
            
            if(stepCount == stepCountE) {
                changeDir = false; //stop changing direction
            }
        }
    }

    void setStepCount(boolean reverse) {
        // Moves stepCount one slot and stretches the window to include it; once the window spans
        // the whole buffer, stepCountB and stepCountE are equal and move together.
        if(reverse) {
            stepCount--;
            if(stepCount < 0) {
                stepCount = Const.GR_WIDTH - 1;
                // Wrapping from slot 0 to the last slot pulls the window start along when it was
                // at 0.
                if(stepCountB == 0) {
                    if(stepCountE == stepCountB) {
                        stepCountB = stepCount;
                        stepCountE = stepCountB;
                    } else {
                        stepCountB = stepCount;
                    }
                }
				
            } else if(stepCount < stepCountB) {
                if(stepCountE == stepCountB) {
                    stepCountB = stepCount;
                    stepCountE = stepCountB;
                } else {
                    stepCountB = stepCount;
                }
            }

            // tune the time ticks
            xTime1++;
            xTime2++;
            if(xTime2 == x0+Const.GR_WIDTH) {
                xTime2 = xTime1;
                xTime1 -= y0/30*10;

                time2 = time1;
                time1 -= y0/30*10 * param.deltaT;
            }
            
        } else {
            stepCount++;
            if(stepCount == Const.GR_WIDTH) {
                stepCount = 0;
                // Wrapping past the last slot carries stepCountE to 0 when it stood at the last
                // slot.
                if(stepCountE == Const.GR_WIDTH - 1) {
                    if(stepCountE == stepCountB) {
                        stepCountB = stepCount;
                        stepCountE = stepCountB;
                    } else {
                        stepCountE = stepCount;
                    }
                }

            } else if(stepCountE < stepCount) {
                if(stepCountE == stepCountB) {
                    stepCountB = stepCount;
                    stepCountE = stepCountB;
                } else {
                    stepCountE = stepCount;
                }
            }

            // tune the time ticks
            if(stepCountE == stepCountB) {
                xTime1--;
                xTime2--;
                if(xTime1 == x0) {
                    xTime1 = xTime2;
                    xTime2 = xTime1 + y0/30*10;

                    time1 = time2;
                    time2 += y0/30*10 * param.deltaT;
                }
            }
        }
    }

    // update the data in grapher (maxima, minima, arrays)
    void updateCoords(boolean reverse, short frameNumber) { // must use the changable stepCount
        // Same bound and step logic as graphUpdate, but nothing is drawn.
        if(init) {
            initMaxMin();
        }
        
        // A new parameter needs a full redraw, so the work is handed to graphUpdate.
        if(changeGraph) {
            graphUpdate(true, reverse, frameNumber);
            
        } else {
            // While walking over recorded samples nothing new is stored, so only stepCount moves.
            if(changeDir) {
                updateStepCount(reverse);
                return;
            }

            // adapt data to new max and/or min
            if(param.data[graphNumber][stepCount] > max) {
                // If all earlier samples were equal, a full rescan sets both bounds; otherwise
                // only max is replaced by the sample and rounded.
                if(equalCoord) {
                    findMaxMin(true, frameNumber);
                    findScale();
                } else {
                    max = param.data[graphNumber][stepCount];
                    maxN = stepCount;
                    roundMax();
                    findScale();
                }
            } else if(param.data[graphNumber][stepCount] < min) {
                if(equalCoord) {
                    findMaxMin(true, frameNumber);
                    findScale();
                } else {
                    min = param.data[graphNumber][stepCount];
                    minN = stepCount;
                    roundMin();
                    findScale();
                }
				
            } else if((stepCount == maxN || stepCount == minN) && (frameNumber >= Const.GR_WIDTH || stepCountB != 0)) {
                if(findMaxMin(false, frameNumber)) {
                    findScale();
                }
            }

            y[stepCount] = y0 - (int)((param.data[graphNumber][stepCount] - min) * scale);

            setStepCount(reverse);
        }
    }

    // update the grapher
    void graphUpdate(boolean newStep, boolean reverse, short frameNumber) {
        int i;

        if(param.maxParamNumber == 0) {
            return; //no graph to show
        }

        if(init) {
            initMaxMin();
        }
        
        if(changeGraph) {
            findMaxMin(true, frameNumber);
            findScale();
            updateCoord = true;
            changeGraph = false;
            
            // Clearing newStep keeps the redraw below from advancing the step a second time.
            if(changeDir && newStep) {
                updateStepCount(reverse);
                newStep = false;
            }
            
        } else {   

            // While walking over recorded samples, only the arrow and stepCount move before the
            // image is copied to the screen.
            if(changeDir && newStep) {
                updateFrameArrow();
                updateStepCount(reverse);
                Graphics g = getGraphics();
                paint(g);
                g.dispose();

                return;
            }

            if(param.data[graphNumber][stepCount] > max) {
                if(equalCoord) {
                    findMaxMin(true, frameNumber);
                    findScale();
                } else {
                    max = param.data[graphNumber][stepCount];
                    maxN = stepCount;
                    roundMax();
                    findScale();
                }
            } else if(param.data[graphNumber][stepCount] < min) {
                if(equalCoord) {
                    findMaxMin(true, frameNumber);
                    findScale();
                } else {
                    min = param.data[graphNumber][stepCount];
                    minN = stepCount;
                    roundMin();
                    findScale();
                }
            } else if((stepCount == maxN || stepCount == minN) && (frameNumber >= Const.GR_WIDTH || stepCountB != 0)) {
                if(findMaxMin(false, frameNumber)) {
                    findScale();
                }
            }
        }

        if(changeDir && newStep) {
            return;
        }

        // draw the grapher area
        offGraphics.setColor(Color.white);
        offGraphics.fillRect(0, 0, 200, 415);
        offGraphics.setColor(Color.black);

        // draw x,y-axes
        offGraphics.drawLine(x0, y0 -200, x0, y0); //y
        offGraphics.drawLine(x0, y0, x0 + Const.GR_WIDTH, y0); //x

        // draw time ticks and numbers
        offGraphics.drawLine(xTime1, y0, xTime1, y0+2);
        offGraphics.drawString(Float.toString(((float)time1)), xTime1 -3, y0 +13);
        offGraphics.drawLine(xTime2, y0, xTime2, y0+2);
        offGraphics.drawString(Float.toString(((float)time2)), xTime2 -3, y0 +13);

        int yy = y0;
        if(equalCoord) { //draw single horizontal line
            // The label is truncated to two decimals, e.g. 3.14159 becomes 3.14; the flat line is
            // drawn at row 100.
            float dummy =(float)((int)(param.data[graphNumber][0] * 100)/100.0);
			
            offGraphics.drawString(Float.toString(dummy), 5, 100);
            offGraphics.drawLine(x0 -2, 100, x0, 100);

            // A full window spans the whole axis; otherwise the line ends at column x0+stepCountE.
            if(stepCountB == stepCountE) {
                offGraphics.drawLine(x0, 100, x0 + Const.GR_WIDTH, 100);
            } else {
                offGraphics.drawLine(x0, 100, x0 + stepCountE, 100);
            }

            updateFrameArrow();
            
            // if it wasn't the case for grapher, stepCount was already increased
            // in updateCoords or graphUpdate 
            if(newStep) {
                // showGraph is not called in this branch, so the step is advanced here.
                setStepCount(reverse);
            }
        } else { //draw series of horizontal lines
        
            int sStep;

            // Grid lines mark every half unit of the label scale; with min 0 and max 10, grScale
            // is 1, scale is 15 and coordStep is 75 pixels, giving labels 0, 0.5 and 1.0 at rows
            // 180, 105 and 30, with minor ticks 15 pixels apart.
            double yyd = yy;
            double grscale = Math.pow(10.0, grScale);
            double coordStep = grscale * scale * 0.5;
            double smallStep = coordStep/5; //use yyd to overcome the rounding error
            float d = (float)(min/grscale);

            // Positive labels get 0.005 added before truncating to two decimals to absorb float
            // error, e.g. 0.4999 becomes 0.5.
            if(d > 0) {
                d = (float)((int)((d+0.005) * 100)/100.0);
            } else {
                d = (float)((int)(d * 100)/100.0);
            }
            
            do {
            
                if(yy != y0) { //x-axis is already drawn
                    // draw vertical ticks
                    offGraphics.drawLine(x0,yy,x0 - 2,yy);
                    offGraphics.setColor(Color.lightGray);
                    offGraphics.drawLine(x0,yy, x0 + Const.GR_WIDTH,yy);
                    offGraphics.setColor(Color.black);
                }

                // draw tick numbers
                if(yy > 30 || grScale == 0 && yy > 12) { //keeps the numbers clear of the top edge
                    offGraphics.drawString(Float.toString(d), 5, yy); 
                }

                // Minor ticks are skipped when they would be less than 2 pixels apart.
                if(smallStep >= 2) {

                    for(i = 1; i < 5; i++) {
                        // draw small ticks
                        sStep = (int)(smallStep * i + 0.5);
                        offGraphics.drawLine(x0, yy - sStep, x0 -2, yy - sStep);
                    }
                }

                yyd -= coordStep;
                yy = (int)(yyd + 0.5);

                d += 0.5;
                if(d > 0) {
                    d = (float)((int)((d+0.005) * 100)/100.0);
                } else {
                    d = (float)((int)(d * 100)/100.0);
                }
                
            } while (yy >= y0 - 150);

            // The label exponent appears in the top-left corner as x10 with grScale raised; the
            // tick-label condition above leaves room for it.
            if(grScale != 0) {
                offGraphics.drawString("x", 2, 20 -4);
                offGraphics.drawString("10", 8, 21 -4);
                offGraphics.drawString(Integer.toString(grScale), 20, 16 -4);
            }

            // showGraph draws the curve and, for newStep, advances the step.
            showGraph(newStep, reverse);
        } // if(equalCoord) else

        // draw offscreen image
        Graphics g = getGraphics();
        paint(g);
        g.dispose();
    } // void graphUpdate

    public void paint(Graphics g) { // g shows on screen
        g.setColor(Color.black);

        if (offImage != null) {
            // Copies the offscreen image at its full 200 by 205 size; before makeOffscreen nothing
            // is drawn.
            g.drawImage(offImage, 0, 0, 200, 205, theWindow);
        } 
    }
}
