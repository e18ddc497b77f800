// Stand-in for the auto image slider's SliderAnimations: the page transitions a SliderView can be
// given (SliderView changes pages without a transition).
package com.smarteist.autoimageslider;

public enum SliderAnimations { SIMPLETRANSFORMATION }
