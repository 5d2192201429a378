/*
 * Makes colorNumber evenly spaced full-saturation hues and maps each type value to the hue at its
 * position in a type list, so allocMemory and setIndex must run before getColor.
 */
import java.awt.Color;

class Colors {
    Color[] color;
    int []index;

    void allocMemory(int colorNumber, int maxType) {
	float add=(float)(1.0/colorNumber);
        color=new Color[colorNumber];
	index=new int[maxType];	
	for (int i=0; i<colorNumber; i++) {
	    color[i]=Color.getHSBColor(i*add, 1.0f, 1.0f);
	}
    }
    void setIndex(short[] types) {
	int count=0;
	for (int i=0; i<types.length; i++) {
	    index[types[i]]=count;
	    count++;
	}
    }

    Color getColor(int type) {
	return color[index[type]];
    }
}
